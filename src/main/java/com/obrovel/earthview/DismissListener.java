/*
 * Click handler that closes the owning fragment's rename dialog without renaming anything.
 */
package com.obrovel.earthview;

import android.view.View;
import android.view.View.OnClickListener;

class DismissListener implements OnClickListener {

    final ImageViewFragment owner;
    DismissListener(ImageViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.renameDialog.dismiss();
    }
}
