/*
 * Loads the tracks under the add-to-playlist dialog's folder path on a background thread. Back on
 * the UI thread, an empty result posts message 17 to the main UI handler. Otherwise the list goes
 * to a PlaylistInsertTask for the chosen playlist. The raw AsyncTask overrides only cast and
 * forward to the typed helpers.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;
import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.audiolibscreen.AudioLibFragment;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
class AddFolderTracksTask extends AsyncTask {
    final int playlistId;
    final String playlistName;
    final PlaylistItemClickListener outer;
    ArrayList tracks;

    AddFolderTracksTask(PlaylistItemClickListener outer, int playlistId, String playlistName) {
        this.outer = outer;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }

    // Runs off the UI thread and keeps the result in the tracks field instead of returning it, so
    // onTracksLoaded reads that field afterwards.
    protected Void loadTracks(Void... params) {
        this.tracks = AudioLibFragment.loadItems(
                AudioLibFragment.activity,
                outer.dialog.folderPath);
        return null;
    }

    protected void onTracksLoaded(Void result) {
        // A null list and an empty list are handled alike: nothing is inserted, and the message is
        // sent only when the UI handler exists.
        if (tracks == null || tracks.size() == 0) {
            if (ActivityMain.uiHandler != null) {
                Message context = new Message();
                context.obj = 17;
                ActivityMain.uiHandler
                        .sendMessage(context);
            }
        } else {
            new PlaylistInsertTask(outer.dialog.activity, playlistId,
                    playlistName, true).execute(new ArrayList[]{tracks});
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute receives new Void[0], which is passed straight through as the params array, so
        // this cast holds.
        return loadTracks((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTracksLoaded((Void) result);
    }
}
