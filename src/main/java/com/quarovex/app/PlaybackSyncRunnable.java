package com.quarovex.app;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Base64;

class PlaybackSyncRunnable implements Runnable {
	
	final PlayerServiceConnection connection;
	final Handler handler;
	
	PlaybackSyncRunnable(PlayerServiceConnection connection, Handler handler) {
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (ActivityMain.playerService != null) {
			try {
				// After a reconnect, resends the data source before saveServiceExited. When the item lists
				// are missing or invalid, the value sent is the Base64 of Long.MAX_VALUE in
				// decimal.
				if(connection.activity.needsResync){
					try {
						if (ActivityMain.itemLists == null || !ActivityMain.itemLists.isValid()){
							byte[] bytes = String.valueOf(Long.MAX_VALUE).getBytes();
							ActivityMain.playerService.loadTimeout(Base64.encodeToString(bytes, 0));
						} else {
							ActivityMain.playerService.loadTimeout(ActivityMain.encodedExpiry);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						ActivityMain.onServiceError();
					}
					connection.activity.needsResync = false;
				}
				try {
					ActivityMain.playerService.saveServiceExited();
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.onServiceError();
				}
			} catch (Exception e) {
				handler.postDelayed(this, 100L);
			}
			
			// This runs after saveServiceExited whether or not the earlier steps failed, so a non-empty
			// expiry is always sent last.
			if (!ActivityMain.encodedExpiry.equals("")) {
					try {
						ActivityMain.playerService.loadTimeout(ActivityMain.encodedExpiry);
					} catch (RemoteException e) {
						e.printStackTrace();
						ActivityMain.onServiceError();
					}
			}
		}
	}
}
