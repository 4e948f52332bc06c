/*
 * Adds one to the listening count of every saved playlist row with the given URI, running as a
 * queued task on the helper's executor.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.database.sqlite.SQLiteDatabase;

class IncrementListeningCountTask implements Runnable {

    final MediaDatabaseHelper owner;
    final String songUri;
    String pending;
    IncrementListeningCountTask(MediaDatabaseHelper owner, String uri) {
        this.owner = owner;
        this.songUri = uri;
        pending = songUri;
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            // The count is raised inside the UPDATE itself rather than read and written back; a
            // URI with no row changes nothing, and takeMostListened later reads and resets the
            // count.
            db.execSQL("UPDATE "+SAVED_MEDIA_LIST+" SET "+SAVED_MEDIA_LIST_COUNT+" = "+SAVED_MEDIA_LIST_COUNT+" + 1 WHERE "+SAVED_MEDIA_LIST_URI+" = ?", new String[]{pending});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
