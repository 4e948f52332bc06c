/*
 * Overwrites the track, album and artist names of the saved rows at a given stored position, plus
 * the album image when one is supplied, in one queued transaction.
 */
package com.as.quarovex.audiolib;

import static com.as.quarovex.audiolib.MediaDatabaseHelper.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class UpdateTrackInfoTask implements Runnable {

        final MediaDatabaseHelper owner;
        final int position;
        final String track;
        final String album;
        final String artist;
        final String albumArt;
        String nowTrack;
        int nowPos;
        String nowAlbum;
        String nowArtist;
        String nowAlbumArt;

        /**
         * The parameter order is album, artist, track, image, which is how updateTrackInfo passes
         * them.
         */
        UpdateTrackInfoTask(MediaDatabaseHelper owner, int pos, String alb, String art, String trk, String img) {
            this.owner = owner;
            this.position = pos;
            this.album = alb;
            this.artist = art;
            this.track = trk;
            this.albumArt = img;
            nowPos = pos;
            nowAlbum = alb;
            nowTrack = trk;
            nowArtist = art;
            nowAlbumArt = img;
        }

        @Override
        public void run() {
            SQLiteDatabase db = owner.getDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                // Null names are written as NULL, which clears the stored value.
                cv.put(SAVED_MEDIA_LIST_TRACK, nowTrack);
                cv.put(SAVED_MEDIA_LIST_ALBUM, nowAlbum);
                cv.put(SAVED_MEDIA_LIST_ARTIST, nowArtist);
                // A null image or the marker NA leaves the stored image untouched, so callers can
                // update the text fields alone.
                if(nowAlbumArt != null && !nowAlbumArt.equals("NA")){
                    cv.put(SAVED_MEDIA_LIST_IMAGE, nowAlbumArt);
                }
                // Rows are chosen by stored position; if no row has it, nothing changes.
                db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_POSITION + " = ?",
                        new String[]{nowPos + ""});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction(); // Don't close it directly!
            }
        }
}
