/*
 * Touch listener for InfoDialogFragment's image. Every action falls through and false is returned,
 * so the touch is never consumed.
 */
package com.obrovel.earthview;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
	final InfoDialogFragment fragment;
	ImageTouchListener(InfoDialogFragment owner) {
		fragment = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		default:
			break;
		}
		return false;
	}
}
