/*
 * Runnable that calls the activity's refreshViews each time it runs.
 */
package com.quarovex.app;

class UpdateRunnable implements Runnable {
	final ActivityMain activity;
	
	UpdateRunnable(ActivityMain activitymain) {
		activity = activitymain;
	}

	@Override
	public void run() {
		activity.refreshViews();
	}
}
