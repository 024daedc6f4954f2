/*
 * Renames the note file named by the owner's JSON "link" field to the typed name with a .png
 * extension inside AppConfig.appDirectory. An existing target is never overwritten: the user gets
 * a toast and the dialog stays open.
 */
package com.obrovel.earthview;

import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

import org.json.JSONObject;

class RenameClickListener implements OnClickListener {

    final ImageViewFragment owner;
    RenameClickListener(ImageViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String newName = owner.nameInput.getText().toString();
        // Any parse or file error ends the click silently and leaves the dialog open.
        try {
            JSONObject jsonObject = new JSONObject(owner.jsonString);
            File currentNote = new File(jsonObject.getString("link"));
            File newNote = new File(AppConfig.appDirectory + "/" + newName + ".png");
            if (!newNote.exists()) {
                // A failed rename makes no file and leaves the dialog open.
                if (currentNote.renameTo(newNote)) {
                    newNote.createNewFile();
                    owner.renameDialog.dismiss();
                }
            } else {
                AppUtils.showCustomToast(owner.getActivity(), owner.getActivity(),
                        owner.getString(R.string.othernote));
            }
        } catch (Exception e) {
        }
    }
}
