/*
 * Re-posts itself on the scheduler's handler every checkIntervalMillis until the main activity is
 * in the foreground, then calls fire once and stops rescheduling.
 */
package com.quarovex.app;

class PromptPoller implements Runnable {
    final PromptScheduler owner;

    PromptPoller(PromptScheduler promptScheduler) {
		owner = promptScheduler;
	}
	public void run() {
        if (ActivityMain.isInForeground) {
            owner.fire();
        } else {
            owner.handler.postDelayed(this, PromptScheduler.checkIntervalMillis);
        }
    }
}
