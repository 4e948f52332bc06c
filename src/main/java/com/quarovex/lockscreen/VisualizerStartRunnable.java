/*
 * Reads the static LockScreen.iService when run, not when built, and passes it on without calling
 * prepare.
 */
package com.quarovex.lockscreen;

/**
 * Starts the lock screen's visualizer on the bound service.
 */
class VisualizerStartRunnable implements Runnable {
	final LockScreen lockScreen;

	VisualizerStartRunnable(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		lockScreen.visualizer.setPlayerService(LockScreen.iService);
	}
}
