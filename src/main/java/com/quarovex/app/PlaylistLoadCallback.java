package com.quarovex.app;

import android.os.RemoteException;

import com.quarovex.turn.FragmentTurn;

class PlaylistLoadCallback implements PlayTracksTask.OnDoneListener {
	final PlaylistHandlerCallback owner;

	PlaylistLoadCallback(PlaylistHandlerCallback owner) {
		this.owner = owner;
	}

	/**
	 * Runs when the initial playlist has loaded and finishes the startup sequence.
	 */
	@Override
	public void onFinished() {
		ActivityMain.setPlaylistReady(true);

		// Reset the info of the first turn
		((FragmentTurn.PlInfo) FragmentTurn.turns.get(0)).setType(6);
		((FragmentTurn.PlInfo) FragmentTurn.turns.get(0)).setSubtype(17);

		if (ActivityMain.service != null)
			try {
				ActivityMain.service.finishService();
				ActivityMain.service.refreshNotification();
			} catch (RemoteException e) {
				e.printStackTrace();
				ActivityMain.reconnectService();
			}
		// Cleared last, so a message 1 that arrives while the load is still running does not start
		// a second load.
		ActivityMain.initialLoadPending = false;
	}
}
