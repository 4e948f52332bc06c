/*
 * Runnable that starts a PlaylistInsertTask on the dialog's activity, which inserts the stored
 * track list into a playlist with the stored name.
 */
package com.quarovex.dialogs;

import com.quarovex.app.PlaylistInsertTask;

import java.util.ArrayList;

class CreateFavoritesPlaylistRunnable implements Runnable {

    final QueueTrackMenuDialog fragment;
    final String playlistName;
    final ArrayList trackList;

    CreateFavoritesPlaylistRunnable(QueueTrackMenuDialog fragment, String name,
	    ArrayList trackList) {
	this.fragment = fragment;
	this.playlistName = name;
	this.trackList = trackList;
    }

    public void run() {
	PlaylistInsertTask playlistInsertTask = new PlaylistInsertTask(
		fragment.getActivity(), 1, playlistName, false);
	// The task's execute takes an array of lists, so the one list is placed in a single-slot
	// array.
	ArrayList list2[] = new ArrayList[1];
	list2[0] = trackList;
	playlistInsertTask.execute(list2);
    }
}
