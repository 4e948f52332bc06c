/*
 * Executes the given ActivityTask and then calls activity.performAction(6518), always in that
 * order, on whichever thread runs it.
 */
package com.quarovex.app;

class DelayedActionRunnable implements java.lang.Runnable {
	final ActivityMain activity;
	final ActivityMain.ActivityTask task;

	DelayedActionRunnable(ActivityMain activity, ActivityMain.ActivityTask task) {
		this.activity = activity;
		this.task = task;
	}

	public void run() {
		task.execute();
		activity
				.performAction(6518);
	}
}
