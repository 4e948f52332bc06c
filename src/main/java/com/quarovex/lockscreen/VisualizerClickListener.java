/*
 * Forwards every click on its view to the lock screen visualizer's own click handling.
 */
package com.quarovex.lockscreen;

import android.view.View;

class VisualizerClickListener implements View.OnClickListener {
	final LockScreen lockScreen;

	VisualizerClickListener(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void onClick(View v) {
		lockScreen.visualizer.handleClick();
	}
}
