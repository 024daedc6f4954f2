/*
 * Close button handler for the audio screen. It stops the shared players, lets orientation follow
 * the sensor again and pops the fragment back stack.
 */
package com.obrovel.earthview;

import android.content.pm.ActivityInfo;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AudioListenFragment fragment;
	CloseClickListener(AudioListenFragment owner) {
		fragment = owner;
	}
	@Override
	public void onClick(View v) {
		AudioListenFragment.stopPlayback();
		fragment.getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		fragment.getFragmentManager().popBackStack();
	}
}
