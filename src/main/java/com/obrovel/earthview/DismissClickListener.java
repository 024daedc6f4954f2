/*
 * Closes the activity's exit dialog without exiting, so the app keeps running.
 */
package com.obrovel.earthview;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final MainActivity act;

    DismissClickListener(MainActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.exitDialog.dismiss();
    }
}
