/*
 * Starts a pending scan at most once by clearing scanPending before scanning, then scans any
 * queued paths.
 */
package com.quarovex.app;

class StartupRunnable implements Runnable {
	final ActivityMain activity;

	StartupRunnable(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (ActivityMain.scanPending) {
			ActivityMain.scanPending = false;
			ActivityMain.startScan(activity.getApplicationContext());
		}

		if (!ActivityMain.scanQueue.isEmpty()) {
			ActivityMain.scanQueuedPaths(activity.getApplicationContext());
		}
	}
}
