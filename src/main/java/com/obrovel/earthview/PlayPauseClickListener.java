/*
 * Toggles the shared player between playing and paused and swaps the icon to match. It does
 * nothing while the player is null.
 */
package com.obrovel.earthview;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final AudioListenFragment fragment;
	PlayPauseClickListener(AudioListenFragment owner) {
		fragment = owner;
	}
	@Override
	public void onClick(View v) {
		if (AudioListenFragment.player != null) {
			if (AudioListenFragment.player.isPlaying() == false) {
				AudioListenFragment.player.start();
				fragment.playButton.setImageResource(R.drawable.pause);
			} else {
				AudioListenFragment.player.pause();
				fragment.playButton.setImageResource(R.drawable.play);
			}
		}
	}
}
