/*
 * Sleeps for the animation_time integer resource, then posts a HideViewRunnable to the UI thread.
 * The finally block queues the hide even when the sleep is interrupted.
 */
package com.quarovex.app;

import java.util.concurrent.TimeUnit;

final class AnimationDelayRunnable implements java.lang.Runnable {
	AnimationDelayRunnable() {
		// Do nothing
	}

	public void run() {
		try {
			TimeUnit.MILLISECONDS
					.sleep(ActivityMain.currentActivity.getResources()
							.getInteger(ResHelper.getIntegerId("animation_time")));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			ActivityMain.currentActivity.runOnUiThread(
					new HideViewRunnable(this));
		}
	}
}
