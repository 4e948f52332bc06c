/*
 * Moves one playlist entry from one stored position to another inside a single transaction,
 * shifting the entries between them by one place so the positions stay contiguous.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class MoveTrackTask implements Runnable {

    final MediaDatabaseHelper owner;
    final int fromPosition;
    final int toPosition;
    int nowFrom;
    int nowTo;

    MoveTrackTask(MediaDatabaseHelper owner, int from, int to) {
        this.owner = owner;
        this.fromPosition = from;
        this.toPosition = to;
        nowFrom = from;
        nowTo = to;
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {

            ContentValues cv = new ContentValues();
            // Parks the moving row at -1 to free its slot; this assumes that no other row holds
            // -1.
            cv.put(SAVED_MEDIA_LIST_POSITION, -1);
            db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_POSITION + " = ?",
                    new String[]{nowFrom + ""});

            // Forward move, for example 2 to 5: rows 3, 4 and 5 become 2, 3 and 4, in ascending
            // order so that each target slot is already free.
            if(nowFrom < nowTo){
                for(int p = nowFrom+1; p<=nowTo; p++){
                    ContentValues cv2 = new ContentValues();
                    cv2.put(SAVED_MEDIA_LIST_POSITION, p-1);
                    db.update(SAVED_MEDIA_LIST, cv2, SAVED_MEDIA_LIST_POSITION + " = ?", new String[]{p + ""});
                }
            }else{
                // Equal positions stop here before setTransactionSuccessful, so endTransaction
                // rolls back the parking update and nothing changes.
                if(nowFrom<=nowTo) return;
                // Backward move, for example 5 to 2: rows 4, 3 and 2 become 5, 4 and 3, in
                // descending order for the same reason.
                for(int p = nowFrom -1; p>=nowTo; p--){
                    ContentValues cv2 = new ContentValues();
                    cv2.put(SAVED_MEDIA_LIST_POSITION, p+1);
                    db.update(SAVED_MEDIA_LIST, cv2, SAVED_MEDIA_LIST_POSITION + " = ?", new String[]{p + ""});
                }
            }

            ContentValues cv3 = new ContentValues();
            cv3.put(SAVED_MEDIA_LIST_POSITION, nowTo);
            db.update(SAVED_MEDIA_LIST, cv3, SAVED_MEDIA_LIST_POSITION + " = ?",
                    new String[]{"-1"});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
