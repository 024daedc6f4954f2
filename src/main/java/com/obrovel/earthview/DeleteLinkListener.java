/*
 * Deletes the file whose path is the "link" field of the owner's JSON string, then closes the
 * owner's delete dialog; the dialog closes even when the JSON cannot be parsed.
 */
package com.obrovel.earthview;

import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteLinkListener implements OnClickListener {

    final ImageViewFragment owner;
    DeleteLinkListener(ImageViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject jsonObject = new JSONObject(owner.jsonString);
            File fileForDeletion = new File(jsonObject.getString("link"));
            fileForDeletion.delete();
        } catch (JSONException e) {
        }
        owner.deleteDialog.dismiss();
    }
}
