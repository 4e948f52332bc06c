/*
 * Writes the edited tags of the current track in the background and then brings the app up to
 * date. Inside one lock on the TagEditor singleton it loads the file, writes an accepted cover,
 * compares each field with the static copy on InfoTrackFragment, and writes only the fields that
 * differ. It then saves, and if the file name changed it renames the file and updates MediaStore,
 * the player service, playlists, the queue and the music database. On the main thread, a change
 * starts a media scan followed by MediaRefreshRunnable, and no change sends command 17; onDone
 * runs in both cases.
 */
package com.as.quarovex.trackinfo;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanListener;
import com.as.quarovex.audiolib.TagEditor;
import com.as.quarovex.dragndrop.Item;

import java.io.File;
import java.util.ArrayList;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.images.AndroidArtwork;

final class TagSaveTask extends AsyncTask<Void, Void, Void>{
	
	/**
	 * The cover is saved to a temp file only when a cover is accepted and the bitmap has a
	 * positive width and height.
	 */
	final Bitmap bitmap;
	final String artist;
	final String album;
	final String title;
	final String track;
	final String year;
	final String genre;
	/**
	 * This is a bare file name without a directory, compared with the end of the current path.
	 */
	final String fileName;
	final Runnable onDone;
	
	/**
	 * Set when any tag or artwork is written, and it decides between a media scan and command 17
	 * afterwards; a rename alone leaves it false.
	 */
	boolean changed = false;
	/**
	 * Set only by edits to the text and number fields, never by the artwork, and
	 * MediaRefreshRunnable reads it to re-sort playlists.
	 */
	boolean artworkChanged = false;
	
	/**
	 * The path is taken when the task is created; a successful rename points it to the new file.
	 */
	File file = new File(InfoTrackFragment.file);
	
	/**
	 * Artist, album, title and genre must be non-null, because their length is read whenever the
	 * stored value is null.
	 */
	TagSaveTask(Bitmap bitmap, String artist, String album, String title, String track, String year, String genre, String fileName, Runnable onDone){
		this.bitmap = bitmap;
		this.artist = artist;
		this.album = album;
		this.title = title;
		this.track = track;
		this.year = year;
		this.genre = genre;
		this.fileName = fileName;
		this.onDone = onDone;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The editor holds one loaded file for every thread (a scan reads tags through it too): load, edits and save go together.
		synchronized (TagEditor.getInstance()) {
		// The later setTagField and saveChanges calls act on the tag loaded here, so this call
		// must come first.
		TagEditor.getInstance().loadTag(file);
		
		if(InfoTrackFragment.coverAccepted){
			if(bitmap!=null&&bitmap.getWidth()>0&&bitmap.getHeight()>0)
				InfoTrackFragment.coverPath = InfoTrackFragment.saveTempCover(bitmap);
			if(InfoTrackFragment.coverPath!=null&&InfoTrackFragment.coverPath.length()>0)
			{
				try{
					// A failure to read or set the artwork is swallowed here, and the changed flag
					// below is still set.
					TagEditor.getInstance().setArtwork(file, AndroidArtwork.createArtworkFromFile(new File(InfoTrackFragment.coverPath)));
					
					ActivityMain.currentArtworkPath = "";
					
					InfoTrackFragment.coverLoaded = false;
				}
				catch(Exception e){}
				// Set even when setArtwork threw, so a media scan still follows.
				changed = true;
			}
			
			// The temp path is cleared whether or not it was written, so a second save does not
			// write it again.
			InfoTrackFragment.coverPath = "";
		}
		
		// A field counts as changed when the stored value is null and the new one is non-empty, or
		// when the stored value differs, so a stored null and a new empty value count as equal.
		if((InfoTrackFragment.artist==null&&this.artist.length()>0)||(InfoTrackFragment.artist!=null&&!InfoTrackFragment.artist.equals(this.artist))){
			TagEditor.getInstance().setTagField(file, 
					this.artist,
					FieldKey.ARTIST);
			// The static copy is updated at once, so the reset dialog and later compares see the
			// saved value.
			InfoTrackFragment.artist = this.artist;
			changed = true;
			artworkChanged = true;
		}
		
		if((InfoTrackFragment.album==null&&this.album.length()>0)||(InfoTrackFragment.album!=null&&!InfoTrackFragment.album.equals(this.album))){
			TagEditor.getInstance().setTagField(file, 
					this.album,
					FieldKey.ALBUM);
			InfoTrackFragment.album = this.album;
			changed = true;
			artworkChanged = true;
		}
		
		if((InfoTrackFragment.title==null&&this.title.length()>0)||(InfoTrackFragment.title!=null&&!InfoTrackFragment.title.equals(this.title))){
			TagEditor.getInstance().setTagField(file, this.title, FieldKey.TITLE);
			InfoTrackFragment.title = this.title;
			changed = true;
			artworkChanged = true;
		}
		
		// Input that is not an integer counts as 0, so such text is written only when the stored
		// number is not 0.
		int trackNumber = 0;
		try{
			trackNumber = Integer.parseInt(track);
		}
		catch(Exception e){}
		
		if(InfoTrackFragment.number!=trackNumber){
			TagEditor.getInstance().setTagField(file, track, FieldKey.TRACK);
			try{
				// The stored number changes only when the text parses; otherwise the tag text is
				// written but the stored number stays.
				InfoTrackFragment.number = Integer.parseInt(track);
			}
			catch(Exception e){}
			changed = true;
			artworkChanged = true;
		}
		
		// The year follows the same rule as the track number: unparsable text counts as 0.
		int yearNumber = 0;
		try{
			yearNumber = Integer.parseInt(year);
		}
		catch(Exception e){}
		
		if(InfoTrackFragment.year!=yearNumber){
			TagEditor.getInstance().setTagField(file, this.year, FieldKey.YEAR);
			try{
				InfoTrackFragment.year = Integer.parseInt(this.year);
			}
			catch(Exception e){}
			changed = true;
			artworkChanged = true;
		}
		
		if((InfoTrackFragment.genre==null&&this.genre.length()>0)||(InfoTrackFragment.genre!=null&&!InfoTrackFragment.genre.equals(this.genre))){
			TagEditor.getInstance().setTagField(file, this.genre, FieldKey.GENRE);
			InfoTrackFragment.genre = this.genre;
			changed = true;
			artworkChanged = true;
		}
		
		// Saves once after all the fields are set, before a rename moves the file.
		TagEditor.getInstance().saveChanges();
		
		// rename the file and update every reference to its old path
		if(!InfoTrackFragment.file.endsWith(fileName))
		{
			// The new path is the current directory plus fileName, so /music/old.mp3 with new.mp3
			// gives /music/new.mp3.
			String newFile = InfoTrackFragment.file.substring(0,InfoTrackFragment.file.lastIndexOf("/")+1)+fileName;
			File ff = new File(InfoTrackFragment.file);
			// Only an existing, writable file is renamed; when renameTo fails, every reference
			// keeps the old path.
			if(ff.exists()&&ff.canWrite()&&ff.renameTo(new File(newFile)))
			{
				// Only the row with exactly the old path is updated.
				String[] where = {InfoTrackFragment.file};
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Media.DATA, newFile);
				// The DATA value is matched through a bound argument, so quotes or other
				// characters in the path need no escaping.
				String ures = "Updated "+InfoTrackFragment.activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media.DATA+"=?", where)+" file paths";
				
				if(ActivityMain.playerService!=null)
					try{
						// The service looks the track up by its old path, so this must run before
						// InfoTrackFragment.file is reassigned.
						int id = ActivityMain.playerService.indexOfSoundUri(InfoTrackFragment.file);
						if(ActivityMain.playerService.isTrackPlayable(id))
						{
							ActivityMain.playerService.setTrackSoundUri(id, newFile);
						}
					}
				catch(RemoteException re){
					re.printStackTrace();
					// A remote failure resets the binding, and the playlist, queue and database
					// updates still run.
					ActivityMain.resetPlayerService();
				}
				
				// Playlist and queue items are matched against the old path, which is still in
				// InfoTrackFragment.file at this point.
				for(ArrayList<Item> list:ActivityMain.playlists.values())
					for(Item item:list)
						if(item.getPath().equals(InfoTrackFragment.file))
							item.setPath(newFile);
				
				for(Item item:ActivityMain.queue)
					if(item.getPath().equals(InfoTrackFragment.file))
						item.setPath(newFile);
				
				MusicDatabase.getInstance(InfoTrackFragment.activity).updateSongPath(InfoTrackFragment.file, newFile);
				
				// The path is updated last because every step above looks things up by the old
				// path.
				InfoTrackFragment.file = newFile;
				// The field is repointed so the media scan in onPostExecute gets the renamed file.
				file = new File(newFile);
				
				
				
			}
			
			// Reached whether or not the rename succeeded; with no tag change there is no scan, so
			// currentItem is cleared and the one-element command 2 reloads the track.
			if(!changed){
				InfoTrackFragment.currentItem = null;
				if(ActivityMain.messageHandler!=null){
					Message m = new Message();
					m.obj = new int[]{2};
					ActivityMain.messageHandler.sendMessage(m);
				}
			}
		}
		
		
		}
		
		return null;
	}
	


	@Override
	protected void onPostExecute(final Void result) {
		if(changed){
			InfoTrackFragment.currentItem = null;
			// The number fields are rewritten from the stored values, so text that did not parse
			// shows the old number again.
			InfoTrackFragment.numberEdit.setText(""+String.valueOf(InfoTrackFragment.number));
			InfoTrackFragment.yearEdit.setText(""+String.valueOf(InfoTrackFragment.year));

			Runnable refresh = new MediaRefreshRunnable(this);

			// The refresh runnable is handed to MediaScanListener together with the current,
			// possibly renamed, file.
			new MediaScanListener(InfoTrackFragment.activity, file, refresh);
		}
		else{
			if(ActivityMain.messageHandler!=null){
				Message msg = new Message();
				// Nothing was written, so command 17 hides the view and refreshes the track.
				msg.obj = new int[]{17,0};
				ActivityMain.messageHandler.sendMessage(msg);
			}
		}
		
		// onDone runs in every case, after the scan or message above has been started.
		if(onDone!=null)
			onDone.run();
	}
}
