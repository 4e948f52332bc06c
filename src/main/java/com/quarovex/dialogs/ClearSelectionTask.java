/*
 * In doInBackground it clears bit 0 of the flags of every item in ActivityMain.libraryTracks.
 * Then, on the UI thread in onPostExecute, it refreshes AudioLibFragment's track adapter and hides
 * its select bar; CreatePlaylistDialog starts it for library mode 1.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

class ClearSelectionTask extends AsyncTask {
	
	final CreatePlaylistDialog dialog;

	ClearSelectionTask(CreatePlaylistDialog createplaylistdialog) {
		super();
		dialog = createplaylistdialog;
	}

	private Void clearFlags(Void avoid[]) {
		for (Item item : (ArrayList<Item>) ActivityMain.libraryTracks){
			// Masking with ~1 turns off only the lowest bit, so flags 5 become 4 and the other
			// bits stay as they were.
			item.setFlags(item.getFlags() & ~1);
		}
		return null;
	}

	private void refresh(Void void1) {
		
		AudioLibFragment.trackAdapter.notifyDataSetChanged();
		AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return clearFlags((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object obj) {
		refresh((Void) obj);
	}
}
