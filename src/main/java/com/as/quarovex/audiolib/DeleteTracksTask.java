/*
 * Deletes saved playlist rows for several stored positions in one transaction, so either every
 * deletion commits or none does.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.database.sqlite.SQLiteDatabase;

class DeleteTracksTask implements Runnable {

    final MediaDatabaseHelper owner;
    final int[] positions;
    int[] nowPos;

    DeleteTracksTask(MediaDatabaseHelper owner, int[] pos) {
        this.owner = owner;
        this.positions = pos;
        nowPos = pos;
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            // Positions are matched against stored values and not renumbered between deletions, so
            // [1, 3] removes the rows at 1 and 3 whatever the array order.
            for(int p:nowPos)
                db.delete(SAVED_MEDIA_LIST, SAVED_MEDIA_LIST_POSITION + " = ?", new String[]{p + ""});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
