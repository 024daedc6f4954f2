/*
 * Share button of the options dialog: it hands the file at currentPath to AppUtils.shareFile,
 * ignoring any error, and always closes the options dialog.
 */
package com.obrovel.earthview;

import android.view.View;

import java.io.File;

class ShareClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    ShareClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        try {
            File f = new File(ad.currentPath);
            AppUtils.shareFile(f, ad.activity);
        } catch (Exception ignored) {
        }
        ad.optionsDialog.dismiss();

    }
}
