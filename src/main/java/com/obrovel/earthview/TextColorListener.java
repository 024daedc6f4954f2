/*
 * Animator listener that applies each interpolated ARGB value to the audio screen's title text
 * color.
 */
package com.obrovel.earthview;

import android.animation.ValueAnimator;

class TextColorListener implements ValueAnimator.AnimatorUpdateListener {
	final AudioListenFragment fragment;
	TextColorListener(AudioListenFragment owner) {
		fragment = owner;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		fragment.titleView.setTextColor((Integer) animator.getAnimatedValue());
	}
}
