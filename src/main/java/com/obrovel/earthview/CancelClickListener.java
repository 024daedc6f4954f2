/*
 * Cancel button handler for the save-image dialog; it only dismisses, so nothing is written.
 */
package com.obrovel.earthview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SaveImageDialogFragment fragment;
	CancelClickListener(SaveImageDialogFragment owner) {
		fragment = owner;
	}
	@Override
	public void onClick(View v) {
		fragment.dismiss();
	}
}
