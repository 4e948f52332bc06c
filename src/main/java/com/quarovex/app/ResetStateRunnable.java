/*
 * Refreshes the cover views, then clears coverAnimating to end the cover animation state.
 */
package com.quarovex.app;

class ResetStateRunnable implements java.lang.Runnable {
	final SlideUpRunnable owner;

	ResetStateRunnable(SlideUpRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		ActivityMain.refreshCoverViews();
		ActivityMain.coverAnimating = false;
	}
}
