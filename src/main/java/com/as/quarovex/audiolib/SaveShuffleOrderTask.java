/*
 * Writes a given list's order back to the saved rows, matched by row id, in one transaction.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class SaveShuffleOrderTask implements Runnable {

    final MediaDatabaseHelper owner;
    final ArrayList sourceList;
    ArrayList pendingList;

    SaveShuffleOrderTask(MediaDatabaseHelper owner, ArrayList list) {
        this.owner = owner;
        this.sourceList = list;
        pendingList = new ArrayList(sourceList);
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            int i = 0;
            // Index i becomes the row's position and the map's shuffle string becomes its shuffle
            // index. The list [row 7 shuffle 2, row 3 shuffle 0] gives row 7 position 0 and row 3
            // position 1. Rows absent from the list keep their values.
            for (Object pendingListItem : pendingList) {
                HashMap map = (HashMap) pendingListItem;
                ContentValues cv = new ContentValues();
                cv.put(SAVED_MEDIA_LIST_SHUFFLE, (String) map.get("shuffle"));
                cv.put(SAVED_MEDIA_LIST_POSITION, i);
                db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_ROW + " = ?",
                        new String[]{(String) map.get("row")});
                i++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
