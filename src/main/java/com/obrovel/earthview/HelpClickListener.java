/*
 * Help button of the options dialog: it opens the help dialog and closes the options dialog behind
 * it.
 */
package com.obrovel.earthview;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    HelpClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.helpDialog.show();
        ad.optionsDialog.dismiss();
    }
}
