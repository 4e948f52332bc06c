/*
 * Does the same background load and insert as AddFolderTracksTask, but is started by
 * NewPlaylistFolderCallback once a new playlist exists. It reaches the folder path and activity
 * through that callback's PlaylistItemClickListener and its dialog.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;
import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.audiolibscreen.AudioLibFragment;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
class AddFolderTracksToCreatedPlaylistTask extends AsyncTask {
    final int playlistId;
    final String playlistName;
    final NewPlaylistFolderCallback outer;
    ArrayList tracks;

    AddFolderTracksToCreatedPlaylistTask(NewPlaylistFolderCallback outer, int playlistId, String playlistName) {
        this.outer = outer;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }

    protected Void loadTracks(Void... params) {
        // outer.outer is the PlaylistItemClickListener held by the callback, and the folder path
        // is read from its dialog when the task runs.
        this.tracks = AudioLibFragment.loadItems(
                AudioLibFragment.activity, outer.outer.dialog.folderPath);
        return null;
    }

    protected void onTracksLoaded(Void result) {
        // If the folder yields no tracks, message 17 is posted and nothing is inserted into the
        // freshly created playlist.
        if (tracks == null || tracks.size() == 0) {
            if (ActivityMain.uiHandler != null) {
                Message context = new Message();
                context.obj = 17;
                ActivityMain.uiHandler
                        .sendMessage(context);
            }
        } else {
            new PlaylistInsertTask(outer.outer.dialog.activity,
                    playlistId, playlistName, true).execute(new ArrayList[]{tracks});
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is called with new Void[0], so the params array really is a Void[].
        return loadTracks((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTracksLoaded((Void) result);
    }
}
