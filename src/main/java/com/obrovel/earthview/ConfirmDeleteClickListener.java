/*
 * Confirm button of the delete dialog: it deletes the file at the adapter's currentPath, then
 * finishes the hosting activity so the pager closes.
 */
package com.obrovel.earthview;

import android.view.View;

import java.io.File;

class ConfirmDeleteClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    ConfirmDeleteClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        try {
            File deleteme = new File(ad.currentPath);
            // The boolean result is ignored, and the dialog is dismissed below even if the delete
            // or the finish throws.
            deleteme.delete();
            ad.activity.finish();
        } catch (Exception ignored) {
        }
        ad.deleteDialog.dismiss();
    }
}
