/*
 * Cancel button of the rename dialog: it only closes the dialog, so the file keeps its name.
 */
package com.obrovel.earthview;

import android.view.View;

class CancelRenameClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    CancelRenameClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.renameDialog.dismiss();
    }
}
