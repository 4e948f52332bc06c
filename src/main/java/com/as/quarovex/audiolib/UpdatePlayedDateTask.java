/*
 * Stores a played date string on every saved playlist row with the given URI, as one queued
 * transaction.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class UpdatePlayedDateTask implements Runnable {

    final MediaDatabaseHelper owner;
    final String songUri;
    final String playedDate;
    String pending;
    String pendingDate;

    UpdatePlayedDateTask(MediaDatabaseHelper owner, String uri, String date) {
        this.owner = owner;
        this.songUri = uri;
        this.playedDate = date;
        pending = songUri;
        pendingDate = playedDate;
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // takeLastPlayed later reads and clears this column. A URI with no matching row
            // changes nothing, and a null date clears the column just as takeLastPlayed does.
            cv.put(SAVED_MEDIA_DATE, pendingDate);
            db.update(SAVED_MEDIA_LIST,cv,SAVED_MEDIA_LIST_URI+" = ?", new String[]{pending});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
