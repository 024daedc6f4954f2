/*
 * Opens the rename dialog for the image the pager currently shows, titled with its bare file name,
 * then closes the options dialog.
 */
package com.obrovel.earthview;

import android.view.View;

class ShowRenameClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    ShowRenameClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        String fileName = ad.currentPath;
        // The app folder prefix and ".png" are removed, so a path of the app folder plus
        // "/moon.png" titles the dialog "Rename moon".
        fileName = fileName.replace(AppConfig.appDirectory + "/", "");
        fileName = fileName.replace(".png", "");
        ad.renameInput.setText("");
        ad.renameTitle.setText(ad.activity.getString(R.string.rename) + " " + fileName);
        ad.renameDialog.show();
        ad.optionsDialog.dismiss();
    }
}
