/*
 * Refreshes the UI after a turn is deleted. The background step reloads the turn list through
 * FragmentTurn. onPostExecute, on the main thread, shows the current turn, reloads the library
 * playlists when the library type is 6, and stops playback if the deleted turn was playing.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.turn.FragmentTurn;

class DeleteTurnTask extends AsyncTask<Void, Void, Void> {
	final DeleteTurnListener listener;
	

	DeleteTurnTask(DeleteTurnListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		FragmentTurn.loadTurns(listener.dialog.getActivity());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId),
				listener.dialog.getActivity());
		if (ActivityMain.currentLibraryType == 6) {
			AudioLibFragment.loadPlaylists(AudioLibFragment.activity);
		}
		// the deleted turn is the one being played
		if (ActivityMain.playingTurnId == listener.turnId) {
			try {
				if (ActivityMain.playerService.isPlaying()) {
					ActivityMain.playerService.stopPlayback();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed service call is logged and then passed to the activity's service error
				// handler.
				ActivityMain.handleServiceError();
			}
		}
	}
}
