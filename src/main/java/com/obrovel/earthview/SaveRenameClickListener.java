/*
 * Save button of the rename dialog: it renames the current file to the typed name plus ".png"
 * inside the app folder, refusing if that name already exists, then finishes the activity.
 */
package com.obrovel.earthview;

import android.view.View;

import java.io.File;

class SaveRenameClickListener implements View.OnClickListener {

    final ImagePagerAdapter ad;

    SaveRenameClickListener(ImagePagerAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        // Example: typing "moon" gives appDirectory + "/moon.png", so the file always ends up
        // directly in the app folder.
        String newNameBase = ad.renameInput.getText().toString() + ".png";
        try {
            File oldF = new File(ad.currentPath);
            File newF = new File(AppConfig.appDirectory + "/" + newNameBase);
            if (!newF.exists()) {
                // A failed rename makes no file and leaves the dialog open.
                if (oldF.renameTo(newF)) {
                    newF.createNewFile();
                    ad.renameDialog.dismiss();
                    ad.activity.finish();
                }
            } else {
                AppUtils.showCustomToast(ad.activity, ad.activity, ad.activity.getString(R.string.othernote));
            }
        } catch (Exception ignored) {
        }
    }
}
