/*
 * Copies each animator frame's value onto the alpha of the sortable track list, so the animator
 * must produce Float values.
 */
package com.quarovex.audiolibscreen;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final AudioLibTracksFragment owner;

	AlphaUpdateListener(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// A non-Float animated value would throw ClassCastException here.
		float value = (Float) valueAnimator.getAnimatedValue();
		AudioLibTracksFragment.pullToSortList.setAlpha(value);
	}
}
