/*
 * Handles two broadcasts for the lock screen. A data-to-UI update stores its extras as the last
 * state and applies them now, or defers them until the screen is visible. A close action posts
 * command 1000 to the service, stops fast seeking and finishes.
 */
package com.quarovex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.quarovex.app.Constants;

class LockScreenReceiver extends BroadcastReceiver {
	final LockScreen lockScreen;

	LockScreenReceiver(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (intent.getAction().equals(Constants.getDataToUiAction())) {
				lockScreen.lastState = intent.getExtras();
				if (lockScreen.isVisible)
					lockScreen.updateUI(lockScreen.lastState);
				else
					lockScreen.updateRun = new PendingUpdateRunnable(this);
			} else if (intent.getAction().equals("com.as.quarovex.action.close_lockscreen")) {
				try {
					if (LockScreen.iService != null) {
						LockScreen.iService.postCommand(1000);
					}
				} catch (RemoteException e) {
					// A failed remote call triggers a reconnect, but the screen still closes.
					lockScreen.reconnectService();
				}

				if (lockScreen.player != null)
					lockScreen.player.stopFast();
				lockScreen.finish();
			}
		}
	}
}
