/*
 * Reloads the turn list off the main thread after a reorder, then, on the main thread, reshows the
 * current turn at its new index.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;

class ReorderTurnTask extends AsyncTask<Void, Void, Void> {
	final PlaylistDropListener owner;

	ReorderTurnTask(PlaylistDropListener owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		FragmentTurn.loadTurns(owner.dialog.getActivity());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurnId), owner.dialog.getActivity());
	}
}
