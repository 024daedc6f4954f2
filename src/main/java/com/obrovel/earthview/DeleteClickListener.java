/*
 * Delete button of the options dialog: it labels the confirmation dialog with the localized delete
 * word and the file name taken from currentPath, then shows that dialog in place of the options
 * dialog.
 */
package com.obrovel.earthview;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    DeleteClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        String fileName = ad.currentPath;
        fileName = fileName.replace(AppConfig.appDirectory, "");
        fileName = AppUtils.baseName(fileName);
        ad.deleteMessage.setText(ad.activity.getString(R.string.delete) + ": " + fileName + " ?");
        ad.deleteDialog.show();
        ad.optionsDialog.dismiss();
    }
}
