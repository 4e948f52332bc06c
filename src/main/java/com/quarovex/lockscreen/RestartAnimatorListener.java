/*
 * Restarts the text view's value animator each time it ends, so the short bounce, with its start
 * delay, keeps looping while this listener stays attached.
 */
package com.quarovex.lockscreen;

import android.animation.Animator;

class RestartAnimatorListener implements Animator.AnimatorListener {
	final SlideTextView slideTextView;

	RestartAnimatorListener(SlideTextView slideTextView) {
		super();
		this.slideTextView = slideTextView;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		slideTextView.valueAnimator.start();
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
