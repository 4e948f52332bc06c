/*
 * Runnable that, when run, sets the main activity's stateCounter to 0 and stateObject to null.
 */
package com.quarovex.app;

class ActivityResetTask implements Runnable {
    final ActivityMain activity;

    ActivityResetTask(ActivityMain mainactivity) {
	activity = mainactivity;
    }

    public void run() {
	activity.stateCounter = 0;
	activity.stateObject = null;
    }
}
