/*
 * Hides the progress overlay unless ActivityMain.isBusy() returns true; a null overlay is skipped.
 */
package com.quarovex.app;

import android.view.View;

class HideViewRunnable implements java.lang.Runnable {
	final AnimationDelayRunnable owner;

	HideViewRunnable(AnimationDelayRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		if (ActivityMain.progressOverlay != null && !ActivityMain.isBusy())
			ActivityMain.progressOverlay.setVisibility(View.GONE);
	}
}
