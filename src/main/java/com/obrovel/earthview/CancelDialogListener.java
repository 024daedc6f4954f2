/*
 * Click listener that closes the owning ImageViewFragment's delete dialog, which that fragment
 * builds in onCreate before attaching this listener.
 */
package com.obrovel.earthview;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	final ImageViewFragment fragment;

	CancelDialogListener(ImageViewFragment uinstance) {
		fragment = uinstance;
	}

	@Override
	public void onClick(View view) {
		
        fragment.deleteDialog.dismiss();
	}

}
