package com.quarovex.app;

import android.os.RemoteException;

import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

/**
 * Stores the player service's current index as ActivityMain.currentPosition, then marks that item
 * in the current turn's playlist with setBitrate(1) while the service is playing, or setBitrate(0)
 * otherwise.
 */
class PlaybackStateRunnable implements java.lang.Runnable {
	final ActivityMain activity;

	PlaybackStateRunnable(ActivityMain activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			try {
				ActivityMain.currentPosition = ActivityMain.playerService
						.getCurrentIndex();
				if (ActivityMain.playerService.isPlayingState()) {
					((Item) ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).get(ActivityMain.currentPosition
							)).setBitrate(1);
					// Only the playing branch asks the service to refresh its UI.
					ActivityMain.playerService.refreshUI();
				} else {
					((Item) ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).get(ActivityMain.currentPosition
							)).setBitrate(0);
				}
			} catch (RemoteException e) {
				// On a RemoteException the service connection is re-established; any other
				// exception is only logged.
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
