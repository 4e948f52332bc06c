/*
 * Tells the playback service to stop and then refreshes the visualizer; a failed remote call is
 * only printed, and the refresh runs anyway.
 */
package com.quarovex.lockscreen;

import android.os.RemoteException;

class PlaybackStopRunnable implements Runnable {
	final LockScreen lockScreen;

	PlaybackStopRunnable(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		try {
			LockScreen.iService.stopPlayback();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		lockScreen.visualizer.refresh();
	}
}
