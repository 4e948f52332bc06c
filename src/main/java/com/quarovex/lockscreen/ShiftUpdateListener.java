/*
 * Writes each animated integer into the text view's vertical offset for the spinner icons and
 * requests a redraw, which drives the bounce.
 */
package com.quarovex.lockscreen;

import android.animation.ValueAnimator;

class ShiftUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SlideTextView slideTextView;

	ShiftUpdateListener(SlideTextView slideTextView) {
		super();
		this.slideTextView = slideTextView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		slideTextView.vShift = (Integer) animation.getAnimatedValue();
		slideTextView.postInvalidate();
	}
}
