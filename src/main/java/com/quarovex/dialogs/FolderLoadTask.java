/*
 * AsyncTask that loads a folder's items in the background and queues them on the UI thread. The
 * folder path, sort key and sort order are read through a four-step owner chain that starts at
 * FolderSortRunnable. A non-empty result goes to an AddToQueueTask. A null or empty result instead
 * sends message 17 to ActivityMain.mainHandler when that handler exists.
 */
package com.quarovex.dialogs;

import android.os.AsyncTask;
import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AddToQueueTask;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

class FolderLoadTask
        extends AsyncTask<Void, Void, Void> {
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute on the UI thread;
     * AsyncTask runs the second only after the first returns.
     */
    ArrayList<Item> tracks;
    final FolderSortRunnable owner;

    FolderLoadTask(FolderSortRunnable paramFolderSortRunnable) {
        this.owner = paramFolderSortRunnable;
    }

    protected Void loadTracks(Void... paramVarArgs) {
        this.tracks = AudioLibFragment.loadItems(AudioLibFragment.activity, this.owner.owner.owner.owner.folderPath);
        return null;
    }

    protected void showResult(Void paramVoid) {
        if ((this.tracks != null) && (this.tracks.size() != 0)) {
            // The sort values used here were written by FolderSortRunnable just before it started
            // this task.
            new AddToQueueTask(0, AudioLibFragment.activity, 0, this.owner.owner.owner.owner.sortBy, this.owner.owner.owner.owner.sortOrder, false, this.owner.owner.owner.owner.folderPath).execute(new ArrayList[]{this.tracks});
            return;
        }
        if (ActivityMain.mainHandler != null) {
            Message localMessage = new Message();
            localMessage.obj = Integer.valueOf(17);
            ActivityMain.mainHandler.sendMessage(localMessage);
        }
    }

    @Override
    protected Void doInBackground(Void... paramVarArgs) {
        return loadTracks(paramVarArgs);
    }

    @Override
    protected void onPostExecute(Void paramVoid) {
        showResult(paramVoid);
    }
}
