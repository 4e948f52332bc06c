/*
 * Posted 200 ms after the player service connects. It asks the service to refresh the UI and
 * records whether the service is running, and reports a remote failure through onServiceError. It
 * does nothing while the service reference is null.
 */
package com.quarovex.app;

import android.os.RemoteException;

class InitPlayerRunnable implements Runnable {
	
	final PlayerServiceConnection connection;
	
	InitPlayerRunnable(PlayerServiceConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public void run() {
		if (ActivityMain.playerService != null) {
			try {
				ActivityMain.playerService.refreshUI();
				ActivityMain.serviceInitialized = ActivityMain.playerService.isRunning();
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		}
	}
	
}
