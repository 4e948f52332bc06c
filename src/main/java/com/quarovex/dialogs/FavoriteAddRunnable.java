/*
 * Runnable that, when run, deletes the song with the stored track id through the MusicDatabase
 * instance for the dialog's activity.
 */
package com.quarovex.dialogs;

import com.as.quarovex.audiolib.MusicDatabase;

class FavoriteAddRunnable implements Runnable {
	final QueueTrackMenuDialog menu;
	final long trackId;

	FavoriteAddRunnable(QueueTrackMenuDialog menu, long temp) {
		this.menu = menu;
		this.trackId = temp;
	}

	public void run() {
		MusicDatabase audioLibrary = MusicDatabase.getInstance(menu.getActivity());
		audioLibrary.deleteSong(Long.valueOf(trackId));
	}
}
