/*
 * Loads the owning menu's folder contents on a background thread and, back on the UI thread,
 * inserts them into the named queue through PlaylistInsertTask.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;
import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.audiolibscreen.AudioLibFragment;

import java.util.ArrayList;

class LoadTracksTask extends AsyncTask<Void, Void, Void> {

    private final AudiolibItemMenuDialog owner;
    final private String queueName;
    ArrayList tracks;

    LoadTracksTask(AudiolibItemMenuDialog AudiolibItemMenuDialog, String playlist) {
        owner = AudiolibItemMenuDialog;
        queueName = playlist;

    }

    @Override
    protected Void doInBackground(Void... params) {
        // Reads owner.folderPath after the menu has been dismissed; the field stays set on the
        // fragment object.
        tracks = AudioLibFragment.loadItems(AudioLibFragment.activity, owner.folderPath);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null or empty result inserts nothing and only sends message 17 to the main handler,
        // when one exists.
        if (tracks == null || tracks.size() == 0) {
            if (ActivityMain.mainHandler != null) {
                Message msg = new Message();
                msg.obj = 17;
                ActivityMain.mainHandler.sendMessage(msg);
            }
        } else {
            new PlaylistInsertTask(AudioLibFragment.activity, 0,
                    queueName)
                    .execute(new ArrayList[]{
                            tracks});
        }
    }


}
