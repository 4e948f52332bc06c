/*
 * Removes the saved playlist rows whose stored position equals the given index, inside one
 * transaction that runs on the helper's single-thread executor.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.database.sqlite.SQLiteDatabase;

class DeleteTrackTask implements Runnable {

    final MediaDatabaseHelper owner;
    final int position;
    int nowPos;

    DeleteTrackTask(MediaDatabaseHelper owner, int pos) {
        this.owner = owner;
        this.position = pos;
        nowPos = pos;
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            // Other rows keep their positions and are not renumbered, so deleting 2 from positions
            // 0 to 4 leaves 0, 1, 3 and 4.
            db.delete(SAVED_MEDIA_LIST, SAVED_MEDIA_LIST_POSITION + " = ?", new String[]{nowPos + ""});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
