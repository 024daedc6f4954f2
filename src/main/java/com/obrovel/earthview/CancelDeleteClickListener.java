/*
 * Cancel button of the image delete dialog: it closes the dialog and leaves the file untouched.
 */
package com.obrovel.earthview;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    CancelDeleteClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.deleteDialog.dismiss();
    }
}
