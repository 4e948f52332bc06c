/*
 * Off the main thread, scans the library's folder rows for the storage root and, if it finds it,
 * records it as the main storage path. Then, on the main thread, it marks folders as loaded, adds
 * the audio library page and flags a page change.
 */
package com.quarovex.turn;

import android.database.Cursor;
import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.audiolibscreen.AudioLibPageFragment;

final class CursorLoadTask extends AsyncTask<Void, Void, Void> {

    protected Void doInBackground(Void... params) {

        MusicDatabase db = MusicDatabase.getInstance(NowPlayingFragment.activity);
        Cursor cursor = db.getFoldersCursor();

        for (int x = 0; x < cursor.getCount(); x++) {

            cursor.moveToPosition(x);

            // Column 1 must equal the storage path plus a trailing slash exactly. With no match,
            // or an empty cursor, mainStoragePath keeps its old value.
            if (cursor.getString(1).compareTo(ActivityMain.storagePath + "/") == 0) {

                ActivityMain.mainStoragePath = ActivityMain.storagePath;
            }
        }

        cursor.close();

        return null;
    }

    protected void onPostExecute(Void result) {

        ActivityMain.foldersLoaded = true;
        AudioLibPageFragment.addAudioLibFragment(NowPlayingFragment.activity);
        NowPlayingFragment.pageChanged = true;
    }
}
