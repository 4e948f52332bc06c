/*
 * Rewrites each saved row's position to match its index in a given list of row maps, committing
 * only when the table holds exactly as many rows as the list.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class ReorderPlaylistTask implements Runnable {

    final MediaDatabaseHelper owner;
    final ArrayList sourceList;
    final ArrayList pendingList;

    ReorderPlaylistTask(MediaDatabaseHelper owner, ArrayList list) {
        this.owner = owner;
        this.sourceList = list;
        // Copied at construction, so later changes to the caller's list do not reach the queued
        // task; the maps inside are shared.
        pendingList = new ArrayList(sourceList);
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            // An empty list returns before setTransactionSuccessful, so the transaction ends with
            // nothing written.
            if (pendingList == null || pendingList.size() <= 0) return;


            Cursor c = db.query(SAVED_MEDIA_LIST, new String[]{SAVED_MEDIA_LIST_ROW}, null, null, null, null, null, null);

            if (c!=null && c.getCount()==pendingList.size()) {
                if (c.moveToFirst()) {
                    do {
                        String row = c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_ROW));
                        int pos = 0;
                        // Linear search by the row key; a row missing from the list gets pos equal
                        // to the list size. For example, list rows c, a, b give c position 0, a
                        // position 1 and b position 2.
                        for (Object pendingListItem : pendingList) {
                            HashMap item = (HashMap) pendingListItem;
                            if (((String) item.get("row")).equals(row)) {
                                break;
                            } else pos++;
                        }
                        ContentValues cv = new ContentValues();
                        cv.put(SAVED_MEDIA_LIST_POSITION, pos);
                        db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_ROW + " = ?", new String[]{row + ""});
                    } while (c.moveToNext());
                }

                c.close();
                db.setTransactionSuccessful();
            }else if(c!=null){
                c.close();
            }
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
