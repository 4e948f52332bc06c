/*
 * Rebuilds the stored genres from the device's media store. It reads all external genres, resets
 * the stored genres and inserts the new ones, then queries each genre's members and links every
 * song id to its genre in one batch. Afterwards, even if any of that failed, it saves the current
 * time in seconds under "lm_date" and posts to the main handler the same message that
 * NotifyRunnable sends.
 */
package com.as.quarovex.audiolib;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.quarovex.app.ActivityMain;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;

class MediaScanRunnable implements Runnable {
	final MediaScanner owner;
    MediaScanRunnable(MediaScanner owner){
	this.owner = owner; 
   }
	@Override
	public void run() {

		String[] genresProjection = {MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
		String[] songProjection = {MediaStore.Audio.Media._ID};
		ArrayList<Integer> genreKeys = new ArrayList<Integer>();
		ArrayList<Integer> genreSongs = new ArrayList<Integer>();
		Uri genresURI = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		Cursor genreSongCursor = null;
		try {
			cursor = MediaScanner.query(
										owner.context,
										genresURI, 
										genresProjection,
										null, null, null, 0);

			// Old genres are reset before the new genre cursor is inserted.
			owner.database.resetGenres();
			owner.database.insertGenres(cursor);
			if (cursor.moveToFirst()) {
				long genreId;
				int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
			    do { 
			      genreId = cursor.getLong(idColumn);
			      Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
			      genreSongCursor = MediaScanner.query(
													owner.context,
													contentUri, 
													songProjection,
													null, null, null, 0);
			      if (genreSongCursor != null) {
				      	int sId;
				      	if (genreSongCursor.moveToFirst()) {
					      	int idSongColumn = genreSongCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.Members._ID);
							do {
								sId = genreSongCursor.getInt(idSongColumn);
								// These are parallel lists, where index i pairs genreKeys[i] with
								// genreSongs[i]: a genre 3 with songs 10 and 11 adds 3, 3 and 10,
								// 11.
								genreKeys.add((int) genreId);
								genreSongs.add(sId);
								
							} while (genreSongCursor.moveToNext());
							
					    }
				      	// Each member cursor is closed before the next genre's query reuses this
				      	// variable.
				      	genreSongCursor.close();
			      }
				 } while (cursor.moveToNext());
				// Linking runs only when at least one genre was found.
				owner.database.linkSongsToGenres(genreKeys, genreSongs);
			}
		
		}catch (Exception e) {
			e.printStackTrace(); 
		} finally {
			if (cursor != null)
				cursor.close();
			if (genreSongCursor != null)
				genreSongCursor.close();
		}
		PreferenceCache prefs = PreferenceCache.getInstance(owner.context);
		// Stored in seconds since the epoch, for example 1000 at 1000000 ms.
		prefs.putLong("lm_date", System.currentTimeMillis()/1000);
		String s = "saved "+(System.currentTimeMillis() / 1000);
		prefs.commit();
		
		if(ActivityMain.mainHandler != null) {
			Message msg = new Message();
			msg.obj = new int[]{6};
			ActivityMain.mainHandler.sendMessage(msg);
		}
	}
			
}
