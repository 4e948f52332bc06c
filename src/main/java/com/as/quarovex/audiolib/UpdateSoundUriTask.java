/*
 * Sets a new URI on the saved playlist row or rows at a given stored position, as one queued
 * transaction.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class UpdateSoundUriTask implements Runnable {

    final MediaDatabaseHelper owner;
    final int position;
    final String soundUri;
    int nowPos;
    String nowUri;

    UpdateSoundUriTask(MediaDatabaseHelper owner, int pos, String uri) {
        this.owner = owner;
        this.position = pos;
        this.soundUri = uri;
        nowPos = pos;
        nowUri = soundUri;
    }

    @Override
    public void run() {
        SQLiteDatabase db = owner.getDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(SAVED_MEDIA_LIST_URI, nowUri);
            // Matching is by position, not row id, so this must run after any queued moves or
            // reorders meant to apply first; the single-thread executor keeps that order.
            db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_POSITION + " = ?",
                    new String[]{nowPos + ""});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // Don't close it directly!
        }
    }
}
