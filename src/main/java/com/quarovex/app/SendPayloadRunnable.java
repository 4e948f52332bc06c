/*
 * Sends the stored expiry string to the player service once, when the service reference is set and
 * the string is non-empty. A remote failure is reported through onServiceError.
 */
package com.quarovex.app;

import android.os.RemoteException;

class SendPayloadRunnable implements Runnable {

	final ActivityMain activity;
	
	SendPayloadRunnable(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (ActivityMain.playerService != null && !ActivityMain.encodedExpiry.equals("")) {
			try {
				ActivityMain.playerService.loadTimeout(ActivityMain.encodedExpiry);
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
	}
}
