/*
 * Binds the activity to the player service and keeps the connection state on ActivityMain and the
 * activity. On connect it stores the service interface, asks the service to enter the foreground,
 * marks it bound and clears unbindRequested. It then schedules InitPlayerRunnable after 200 ms and
 * PlaybackSyncRunnable after 2 s. On disconnect it clears the reference, sets needsResync and
 * reconnects, unless an unbind was requested or the connection field was cleared.
 */
package com.quarovex.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarovex.player.UpdateService;

class PlayerServiceConnection implements ServiceConnection {
	
	final ActivityMain activity;
	
	PlayerServiceConnection(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ActivityMain.playerService = UpdateService.Stub.asInterface((IBinder) service);
		try {
			// A failure here is only printed, and the connection setup below still runs.
			ActivityMain.playerService.enterForeground();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		String l = ActivityMain.logTag;
		activity.serviceBound = true;
		activity.unbindRequested = false;
		
		Handler handler = new Handler();
		handler.postDelayed(new InitPlayerRunnable(this), 200L);
		
		Handler syncHandler = new Handler();
		syncHandler.postDelayed(new PlaybackSyncRunnable(this, syncHandler), 2000L);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		String l = ActivityMain.logTag;
		ActivityMain.playerService = null;
		activity.needsResync = true;
		activity.serviceBound = false;
		if (activity.serviceConnection != null && !activity.unbindRequested) activity.reconnectService();
	}
	
}
