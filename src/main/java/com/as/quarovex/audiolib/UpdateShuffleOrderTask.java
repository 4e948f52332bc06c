/*
 * Renumbers saved rows from a list of track maps. Each stored row is looked up in the list by its
 * URI, and the row named by the matching map gets that list index as both position and shuffle
 * index. Runs as one queued transaction.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

class UpdateShuffleOrderTask implements Runnable {

    final MediaDatabaseHelper owner;
    final ArrayList sourceList;
    ArrayList pendingList;

    UpdateShuffleOrderTask(MediaDatabaseHelper owner, ArrayList list) {
        this.owner = owner;
        this.sourceList = list;
        pendingList = new ArrayList(sourceList);
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {

            Cursor c = db.query(SAVED_MEDIA_LIST, new String[]{SAVED_MEDIA_LIST_POSITION, SAVED_MEDIA_LIST_URI}, null, null, null, null, null, null);

            if (c!=null) {
                if (c.moveToFirst()) {
                    do {
                        String row = "";
                        String media = c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_URI));
                        HashMap item ;
                        int pos = 0;
                        // The first match by soundUri wins, so duplicate URIs all resolve to the
                        // earliest map; maps without a soundUri never match.
                        for (Object pendingListItem : pendingList) {
                             item= (HashMap)pendingListItem;
                            if (item.get("soundUri") != null && ((String)item.get("soundUri")).equals(media)) {
                                row = (String) item.get("row");
                                break;
                            } else
                                pos++;
                        }
                        // No match leaves pos equal to the list size and skips the row. The update
                        // targets the row id from the map, not from the cursor: with the list [B,
                        // A], the row named in B's map gets 0 and the row named in A's map gets 1.
                        if (pos < pendingList.size()) {
                            ContentValues cv = new ContentValues();
                            cv.put(SAVED_MEDIA_LIST_SHUFFLE, pos);
                            cv.put(SAVED_MEDIA_LIST_POSITION, pos);
                            db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_ROW + " = ?", new String[]{row});
                        }
                    } while (c.moveToNext());
                }

                c.close();
            }
            // Commits even when the query returns no cursor.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
