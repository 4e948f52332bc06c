/*
 * Replaces the whole saved playlist with a given list of track maps; the table is dropped,
 * recreated and refilled in one transaction.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class ReplacePlaylistTask implements Runnable {

    final MediaDatabaseHelper owner;
    final ArrayList sourceList;
    final ArrayList pendingList;

    ReplacePlaylistTask(MediaDatabaseHelper owner, ArrayList list) {
        this.owner = owner;
        this.sourceList = list;
        // Copied so that changes the caller makes after enqueueing do not alter what is written.
        pendingList = new ArrayList(sourceList);
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {

            // Dropping rather than deleting rows also resets the schema to the current definition
            // in createPlaylistTable.
            db.execSQL("DROP TABLE IF EXISTS " + SAVED_MEDIA_LIST);
            owner.createPlaylistTable(db);

            // An empty list returns without setTransactionSuccessful, so the drop and the recreate
            // roll back and the previous playlist remains.
            if (pendingList == null || pendingList.size() <= 0) return;

            int i = 0;
            for (Object pendingListItem : pendingList) {
                HashMap map = (HashMap) pendingListItem;
                ContentValues cv = new ContentValues();
                cv.put(SAVED_MEDIA_LIST_ROW, (String) map.get("row"));
                cv.put(SAVED_MEDIA_LIST_TIME, (String) map.get("time"));
                cv.put(SAVED_MEDIA_LIST_URI, (String) map.get("soundUri"));
                cv.put(SAVED_MEDIA_LIST_ALBUM, (String) map.get("albomName"));
                cv.put(SAVED_MEDIA_LIST_TRACK, (String) map.get("trackName"));
                cv.put(SAVED_MEDIA_LIST_ARTIST, (String) map.get("artistName"));
                cv.put(SAVED_MEDIA_LIST_IMAGE, (String) map.get("albomImage"));
                // Each entry starts with count 0 and the same value i for position and shuffle
                // index, so the first map gets 0 and the second 1; played_date stays NULL.
                cv.put(SAVED_MEDIA_LIST_COUNT, 0);
                cv.put(SAVED_MEDIA_LIST_POSITION, i);
                cv.put(SAVED_MEDIA_LIST_SHUFFLE, i);
                db.insert(SAVED_MEDIA_LIST, null, cv);
                i++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
