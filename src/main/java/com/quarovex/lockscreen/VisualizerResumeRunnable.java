/*
 * When run, prepares the lock screen's visualizer again before handing it the static
 * LockScreen.iService; the start runnable skips the prepare step.
 */
package com.quarovex.lockscreen;

/**
 * Restarts the lock screen's visualizer on the bound service when the screen comes back.
 */
class VisualizerResumeRunnable implements Runnable {
	final LockScreen lockScreen;

	VisualizerResumeRunnable(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		lockScreen.visualizer.prepare();
		lockScreen.visualizer.setPlayerService(LockScreen.iService);
	}
}
