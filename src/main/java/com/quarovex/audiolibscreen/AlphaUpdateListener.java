package com.quarovex.audiolibscreen;

import android.animation.ValueAnimator;

/**
 * Copies the animator's float value to the list alpha. The animator must produce Float values.
 */
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final AudioLibFragment3 owner;

	AlphaUpdateListener(AudioLibFragment3 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		float value = (Float) valueAnimator.getAnimatedValue();
		AudioLibFragment3.pullToSortList.setAlpha(value);
	}
}
