/*
 * Animator listener that paints each interpolated ARGB value onto the audio screen's main layout
 * background.
 */
package com.obrovel.earthview;

import android.animation.ValueAnimator;

class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
	final AudioListenFragment fragment;
	BackgroundColorListener(AudioListenFragment owner) {
		fragment = owner;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		fragment.mainLayout.setBackgroundColor((Integer) animator
				.getAnimatedValue());
	}
}
