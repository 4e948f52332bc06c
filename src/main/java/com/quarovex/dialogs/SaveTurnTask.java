/*
 * Reloads turns off the UI thread after a rename, then on the UI thread shows the current turn,
 * reloads playlists and dismisses the rename dialog.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.turn.FragmentTurn;

 class SaveTurnTask extends AsyncTask<Void, Void, Void> {
	 final RenameTurnDialog renameFragment ;  SaveTurnTask(RenameTurnDialog renameFragment) { this.renameFragment = renameFragment;  }
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
		
			FragmentTurn.loadTurns(renameFragment.getActivity());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only after this refresh, so it stays open while the reload
			// runs.
			FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurn),renameFragment.getActivity());
			AudioLibFragment.loadPlaylists(AudioLibFragment.activity);
			renameFragment.renameDialog.dismiss();
		}
	 }
