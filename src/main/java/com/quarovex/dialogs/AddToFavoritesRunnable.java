/*
 * Runnable that adds a held list of tracks to a named list by starting a PlaylistInsertTask on the
 * dialog's activity; TrackMenuDialog.toggleFavorite gives it to PlaylistManager.updateTrack as the
 * follow-up step.
 */
package com.quarovex.dialogs;

import com.quarovex.app.PlaylistInsertTask;

import java.util.ArrayList;

class AddToFavoritesRunnable
        implements Runnable {
    final TrackMenuDialog dialog;
    final String listName;
    final ArrayList tracks;

    AddToFavoritesRunnable(TrackMenuDialog paramTrackMenuDialog, String paramString, ArrayList paramArrayList) {
        this.dialog = paramTrackMenuDialog;
        this.listName = paramString;
        this.tracks = paramArrayList;
    }

    public void run() {
        PlaylistInsertTask localPlaylistInsertTask = new PlaylistInsertTask(dialog.getActivity(), 1, this.listName, false);
        localPlaylistInsertTask.execute(new ArrayList[]{this.tracks});
    }
}
