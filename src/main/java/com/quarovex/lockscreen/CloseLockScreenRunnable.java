/*
 * Closes the lock screen only when the playback service is connected and not playing: it posts
 * command 1000, stops any fast seek and finishes the activity; a RemoteException leaves the screen
 * open.
 */
package com.quarovex.lockscreen;

import android.os.RemoteException;

class CloseLockScreenRunnable implements Runnable {
	final LockScreen lockScreen;

	CloseLockScreenRunnable(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		try {
			if (LockScreen.iService != null && !LockScreen.iService.isPlayingState()) {
				LockScreen.iService.postCommand(1000);
				if (lockScreen.player != null)
					lockScreen.player.stopFast();
				lockScreen.finish();
			}
		} catch (RemoteException e) {

		}
	}
}
