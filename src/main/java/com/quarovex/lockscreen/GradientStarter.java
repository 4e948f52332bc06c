/*
 * Starts a new thread on each run to advance the gradient, which keeps that step's one-second
 * pause off the calling thread.
 */
package com.quarovex.lockscreen;

class GradientStarter implements Runnable {
	final SlideTextView slideTextView;

	GradientStarter(SlideTextView slideTextView) {
		super();
		this.slideTextView = slideTextView;
	}

	@Override
	public void run() {
		new Thread(new GradientUpdater(this)).start();
	}
}
