/*
 * Save button handler: writes the image through save() and then dismisses the dialog.
 */
package com.obrovel.earthview;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final SaveImageDialogFragment fragment;
	SaveClickListener(SaveImageDialogFragment owner) {
		fragment = owner;
	}
	@Override
	public void onClick(View v) {
		fragment.save();
		fragment.dismiss();
	}
}
