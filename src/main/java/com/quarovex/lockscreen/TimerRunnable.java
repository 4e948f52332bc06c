/*
 * Moves the shown track position forward by 1000 ms each second, or during fast seeking reads the
 * player's position every 200 ms, and updates the seek bar and the time text.
 */
package com.quarovex.lockscreen;

import com.quarovex.app.AppUtils;

class TimerRunnable implements Runnable {
	final LockScreen lockScreen;

	TimerRunnable(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	public void run() {
		if (!lockScreen.player.ffwding && !lockScreen.player.rewinding) {
			lockScreen.curTrackPos = lockScreen.curTrackPos + 1000;
		} else {
			lockScreen.curTrackPos = lockScreen.player.trackPos();
		}

		// Example: with duration 60000, position 59000 becomes 60000 and fails this check, so
		// there is no update and no reschedule, and the timer stops.
		if (lockScreen.curTrackPos < lockScreen.trackDuration) {
			lockScreen.seekBar.seekProgress(lockScreen.curTrackPos);
			try {
				lockScreen.curTimeTv.setText(AppUtils.formatDuration((long) lockScreen.curTrackPos));
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
			if (!lockScreen.player.ffwding && !lockScreen.player.rewinding) {
				lockScreen.timerHandler.postDelayed(lockScreen.timerRunnable, 1000);
			} else {
				lockScreen.timerHandler.postDelayed(lockScreen.timerRunnable, 200);
			}
		}
	}
}
