/*
 * Click listener with an empty body; setting it makes the audio screen's main layout clickable.
 */
package com.obrovel.earthview;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final AudioListenFragment fragment;
	NoOpClickListener(AudioListenFragment owner) {
		fragment = owner;
	}
	@Override
	public void onClick(View v) {
	}
}
