/*
 * Click listener that closes the owning ImageViewFragment's help dialog, which that fragment
 * builds in onCreate with this as its button listener.
 */
package com.obrovel.earthview;

import android.view.View;

class OkDialogListener implements View.OnClickListener {
	final ImageViewFragment fragment;

	OkDialogListener(ImageViewFragment uinstance) {
		fragment = uinstance;
	}

	@Override
	public void onClick(View view) {
		
        fragment.helpDialog.dismiss();
	}

}
