/*
 * Runnable that deletes the song with the stored track id from the MusicDatabase obtained for the
 * dialog's activity; the id is boxed to a Long for deleteSong.
 */
package com.quarovex.dialogs;

import com.as.quarovex.audiolib.MusicDatabase;

class FavoriteRemoveRunnable implements Runnable {

    final QueueTrackMenuDialog fragment;
    final long trackId;

    FavoriteRemoveRunnable(QueueTrackMenuDialog fragment, long temp) {
	this.fragment = fragment;
	this.trackId = temp;
    }

    public void run() {
	MusicDatabase audioLibrary = MusicDatabase.getInstance(fragment.getActivity());
	audioLibrary.deleteSong(Long.valueOf(trackId));
    }
}
