/*
 * Keeps the app's own music database in step with the platform MediaStore and with the files on
 * disk. ScanTask is started on the AsyncTask thread pool and does one of two things. A full scan
 * (low mode bit clear) drops and recreates the tables, then inserts every MediaStore song inside
 * the configured folders. An incremental scan inserts rows the database lacks, then removes songs
 * whose file is gone or lies outside those folders. Both kinds rebuild artist and album counts,
 * start a separate genre thread and report progress through a shared ScanProgressDialog. The
 * static scanFile refreshes one song after a tag change and pushes the new values into
 * ActivityMain's in-memory lists and handlers, while deleting, sharing and single-file scans reuse
 * the same database and preference totals.
 */
package com.as.quarovex.audiolib;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseIntArray;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.CharsetHelper;
import com.quarovex.app.Constants;
import com.quarovex.app.PlayQueueTask;
import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.ScanProgressDialog;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jaudiotagger.RandomAccessDocumentFile;
import org.jaudiotagger.tag.FieldKey;

public class MediaScanner {

    /**
     * Created either before a task starts (startScanWithDialog) or lazily on the first foreground
     * progress update. It is set to null when a background run or a null progress call dismisses
     * it, so the next foreground progress creates a fresh dialog.
     */
    private ScanProgressDialog progressDialog;

    /**
     * Taken from the activity in startScanWithDialog or startScanForPaths. onProgressUpdate needs
     * it to show a lazily created dialog; startScan and the constructor leave it as it was.
     */
    private FragmentManager fragmentManager;

    /**
     * Used for every query, string lookup and broadcast. scanSingleFile casts it to
     * FragmentActivity, so that method needs an activity here.
     */
    Context context = null;

    private static final String TAG = "com.as.quarovex.audiolib.ac";

    /**
     * One static reference shared by all scanners and tasks. acquireWakeLock replaces it on each
     * call, and releaseWakeLock clears it only after releasing a lock that is still held.
     */
    private static PowerManager.WakeLock sWakeLock = null;

    /**
     * Handle used by ScanTask and the instance methods; the static helpers call
     * MusicDatabase.getInstance themselves because they have no scanner object.
     */
    MusicDatabase database;

    /**
     * Assigned by the first constructor call and reassigned at the start of each incremental scan;
     * later constructors leave it as it is.
     */
    private static PreferenceCache sPrefs;


    public MediaScanner(Context ctx) {
        context = ctx;
        this.database = MusicDatabase.getInstance(context);

        if (sPrefs == null) {
            sPrefs = PreferenceCache.getInstance(ctx);
        }
    }

    /**
     * Called from onPreExecute so the CPU keeps running while the screen may be off, until
     * releaseWakeLock runs in onPostExecute. Each call creates and acquires a new partial lock and
     * overwrites the static reference, so a release acts on the most recently acquired lock.
     */
    public static void acquireWakeLock(Context context) {
        final PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "Wake up until scan end");
        sWakeLock.acquire();
    }

    /**
     * Copies one artist's MediaStore row into the app database. A negative id is ignored. An id
     * that MediaStore no longer has is stored with an empty name and zero album and track counts,
     * not deleted. Any exception is printed and swallowed, so scanFile carries on with its next
     * step.
     */
    private static void refreshArtist(Context context, int id) {
        if (id < 0)
            return;
        try {
            final String[] ccols = new String[]{
                    MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS
            };
            Cursor cursor = query(context,
                    MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                    ccols,
                    MediaStore.Audio.Artists._ID + "=?",
                    new String[]{
                            id + ""
                    },
                    null,
                    0);
            // A null cursor, from a missing resolver or an unsupported query, leaves the database
            // untouched.
            if (cursor != null) {
                if (cursor.moveToFirst())
                    MusicDatabase
                            .getInstance(context)
                            .insertOrUpdateArtist(
                                    cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.Artists._ID)),
                                    cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Audio.Artists.ARTIST)),
                                    cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)),
                                    cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS))
                            );
                else
                    MusicDatabase.getInstance(context).insertOrUpdateArtist(
                            id,
                            "",
                            0,
                            0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-reads one file's metadata from MediaStore and propagates it to the database row, the
     * artist and album tables, the genre links, the open track lists, the remote listener and the
     * UI handlers. The file is found with a contains match on the data column, and when several
     * rows match only the first one returned is used. afterScan runs at the end whether or not a
     * row was found.
     */
    public static void scanFile(Context context, String filePath, final Runnable afterScan) {
        String title;
        String album;
        int albumid;
        String artist;
        int artistid;
        int id;
        final String[] projection = new String[]{
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST_ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.YEAR,
                MediaStore.Audio.AudioColumns.TRACK
        };

        final String selection = new StringBuilder()
                .append(MediaStore.Audio.AudioColumns.DATA + " like ? ")
                .toString();

        // Wrapping the path in percent signs makes this a contains match; for /music/a.mp3 the
        // argument is %/music/a.mp3%.
        String[] paths = new String[]{"%" + filePath + "%"};

        Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, paths, null, 0);
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                title = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                album = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                albumid = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                artist = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                artistid = cursor
                        .getInt(cursor
                                .getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
                id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                int mYear = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns.YEAR));
                // newRating is read from the TRACK column and is passed on as the rating in
                // updateSong and in the track items below.
                int newRating = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK));

                // The ids stored before this scan are compared with MediaStore's. When a tag edit
                // moves the song to another artist or album, both the old entry and the new entry
                // get recounted.
                int oldAlbumId = MusicDatabase.getInstance(context).getSongAlbumId(id);
                int oldArtistId = MusicDatabase.getInstance(context).getSongArtistId(id);

                // refreshArtist ignores negative ids, so a negative old id results in only the new
                // artist being refreshed.
                if (oldArtistId != artistid) {
                    refreshArtist(context, oldArtistId);
                    refreshArtist(context, artistid);
                }

                // Keeps this marker string when the album is unchanged. Otherwise it becomes the
                // new album's art path, an empty string when the refresh fails, or null when
                // MediaStore's art column is null.
                String newArtAlbumPath = "NA";

                if (oldAlbumId != albumid) {
                    refreshAlbum(context, oldAlbumId);
                    newArtAlbumPath = refreshAlbum(context, albumid);
                }

                MusicDatabase.getInstance(context).updateSong(id, title, albumid,
                        album, artistid, artist, mYear, newRating);

                String uNewSong = "Scan Title=" + title + " id=" + id;

                String uNewAlbum = "Scan Album=" + album + " id=" + albumid;

                String uNewArtist = "Scan Artist=" + artist + " id=" + artistid;

                String uNewYear = "Scan Year=" + mYear;

                final String[] projectionGenre = new String[] {
                        MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME
                };
                final String[] projectionG = new String[] {
                        MediaStore.Audio.Genres.Members._ID
                };

                Cursor genreCursor = null;


                // Maps genre id to name for each MediaStore genre whose member list contains this
                // song. It is filled by querying every genre's members table in turn, so the
                // number of queries grows with the number of genres.
                HashMap<Integer, String> geners = new HashMap<Integer, String>();
                genreCursor = query(context,
                        MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                        projectionGenre,
                        null,
                        null,
                        null,
                        0
                );
                if (genreCursor != null) {
                    if (genreCursor.moveToFirst()) {
                        do {
                            final long genreId = genreCursor.getLong(genreCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));

                            final String genre = genreCursor.getString(genreCursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));

                            // Each genre has its own members table, addressed by the external
                            // volume name and the genre id.
                            Uri uri = MediaStore.Audio.Genres.Members
                                    .getContentUri(
                                            "external",
                                            genreId);


                            // Matches member rows whose _ID equals the song id. Any hit records
                            // the genre once, because repeated puts for the same key overwrite
                            // each other.
                            Cursor songCursor = query(
                                    context,
                                    uri,
                                    projectionG,
                                    MediaStore.Audio.Genres.Members._ID + "=?",
                                    new String[]{
                                            id + ""
                                    },
                                    null,
                                    0);

                            if(songCursor != null) {
                                if(songCursor.moveToFirst()) {
                                    do {
                                        geners.put((int)genreId, genre);
                                    } while (songCursor.moveToNext());
                                }
                                songCursor.close();
                            }

                        } while (genreCursor.moveToNext());
                    }
                }

                // Closed after the loop; the per-genre member cursors were already closed inside
                // it.
                if (genreCursor != null) {
                    genreCursor.close();
                }

                Iterator it = geners.keySet().iterator();
                while(it.hasNext()) {
                    int key = (Integer)it.next();

                    String uGenre = "Scan genre=" + geners.get(key) + " id=" + key;
                }

                // Reconciles the collected MediaStore genres with the genre written in the file's
                // own tag.
                updateGenres(context, geners, id, filePath);


                // Walks every list held in ActivityMain.trackLists and updates each item whose
                // path equals filePath exactly, unlike the contains match used for the MediaStore
                // lookup.
                Iterator listsIterator = ActivityMain.trackLists.values().iterator();
                while (listsIterator.hasNext()) {
                    ArrayList<Item> currentTracks = (ArrayList<Item>) listsIterator.next();
                    for (int j = 0; j < currentTracks.size(); j++) {

                        if (currentTracks.get(j).getPath().equals(filePath)) {
                            currentTracks.get(j).setAlbum(album);
                            currentTracks.get(j).setArtistId((long) albumid);
                            currentTracks.get(j).setArtist(artist);
                            currentTracks.get(j).setAlbumId((long) artistid);
                            currentTracks.get(j).setTitle(title);
                            currentTracks.get(j).setYear(mYear);
                            currentTracks.get(j).setRating(newRating);

                        }
                    }
                }


                // The current play list is matched by song id instead, and the loop stops at the
                // first hit, so a later duplicate entry keeps its old values.
                for (int i = 0; i < ((ArrayList<Item>) ActivityMain.currentTracks).size(); i++) {
                    if (((ArrayList<Item>) ActivityMain.currentTracks)
                            .get(i).getId() == id) {
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setTitle(title);
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setAlbum(album);
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setArtistId(albumid);
                        // The marker string and an empty string are both stored; only a null from
                        // MediaStore's art column is skipped.
                        if(newArtAlbumPath != null) {
                            ((ArrayList<Item>) ActivityMain.currentTracks).get(i).setLyrics(newArtAlbumPath);
                        }
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setArtist(artist);
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setAlbumId(artistid);
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setYear(mYear);
                        ((ArrayList<Item>) ActivityMain.currentTracks).get(i)
                                .setRating(newRating);

                        break;
                    }
                }

                // On RemoteException the error is printed and ActivityMain.handleRemoteError is
                // called, and the handlers below are still notified.
                if (ActivityMain.mediaListener != null) {
                    try {
                        ActivityMain.mediaListener.onTrackUpdated(filePath, title,
                                artist, album, newArtAlbumPath);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ActivityMain.handleRemoteError();
                    }
                }

                // Each handler that exists gets a Message whose obj is an int array code. Null
                // handlers are skipped, so a screen that is not created receives nothing.
                if(ActivityMain.turnHandler != null) {
                    Message message = new Message();
                    message.obj = new int[] {5, ActivityMain.playMode};
                    ActivityMain.turnHandler.sendMessage(message);
                }
                if(ActivityMain.playbackHandler != null) {
                    Message message = new Message();
                    message.obj = new int [] {2};
                    ActivityMain.playbackHandler.sendMessage(message);
                }
                if(ActivityMain.uiHandler != null) {
                    Message message = new Message();
                    message.obj = new int [] {6};
                    ActivityMain.uiHandler.sendMessage(message);
                }
                if(ActivityMain.coverHandler != null) {
                    Message message = new Message();
                    message.obj = new int [] {8};
                    ActivityMain.coverHandler.sendMessage(message);
                }
                if(ActivityMain.widgetHandler != null) {
                    Message message = new Message();
                    message.obj = new int [] {8};
                    ActivityMain.widgetHandler.sendMessage(message);
                }
            }
        }

        // Closed after the block, so a cursor with no rows is closed too.
        if (cursor != null) {
            cursor.close();
        }

        if (afterScan != null) {
            afterScan.run();
        }
    }

    /**
     * Makes the app's genre links follow the genre stored in the file's tag. Each MediaStore genre
     * that contains the song is then either linked again in the database, when its name equals the
     * tag genre, or has the song deleted from its MediaStore member list. Example: tag Rock with
     * genres {3: Rock, 9: Pop} gives one database link to 3, and the song is deleted from
     * MediaStore genre 9. If the tag value is null, no name equals it and every membership is
     * deleted.
     */
    private static void updateGenres(Context context, HashMap<Integer, String> geners, int songId, String path) {
        String actualGenre;
        // The editor holds one loaded file for every thread: the load and the read go together.
        synchronized (TagEditor.getInstance()) {
        TagEditor.getInstance().loadTag(new File(path));

        actualGenre = TagEditor.getInstance().getTagField(new File(path), FieldKey.GENRE, "TCON");
        }

        int i = 0;

        // Clearing the song's links first makes the loop below the only source of database links
        // for this song.
        MusicDatabase.getInstance(context).removeSongFromGenres(songId);

        Iterator it = geners.keySet().iterator();
        while(it.hasNext()) {
            int key = (Integer)it.next();

            if(!geners.get(key).equals(actualGenre)) {
                Uri uri = MediaStore.Audio.Genres.Members
                        .getContentUri(
                                "external",
                                key
                        );
                // delete returns the number of member rows it removed, and these are summed across
                // genres.
                i += context.getContentResolver().delete(
                        uri,
                        MediaStore.Audio.Genres.Members.AUDIO_ID + "=?",
                        new String[]{
                                songId + ""
                        }
                );

                String uDelGenre = "Remove inactual genre=" + geners.get(key) + " id=" + key;
            }
            else {
                MusicDatabase.getInstance(context).addGenre(key, songId, actualGenre);
            }
        }

        String uRemovedGenres = "Removed " + i + " inactual genres";

    }

    /**
     * Shared query helper for every MediaStore lookup in this class. A null resolver or an
     * UnsupportedOperationException gives null instead, so each caller must check for null, while
     * other exceptions still propagate. A positive limit is added as a limit query parameter on
     * the URI; every call here passes 0, so no parameter is added.
     */
    static Cursor query(Context context, Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder,
                        int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            if (limit > 0) {
                uri = uri.buildUpon()
                        .appendQueryParameter(
                                "limit",
                                "" + limit).build();
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }

    }

    /**
     * Mirrors refreshArtist for albums and also returns the album's art path for scanFile. The
     * return is an empty string for a negative id, a null cursor or an exception. When the row
     * exists, it is the art column's value, which may be null. A missing row stores a placeholder
     * album with empty strings and zero year and song count, and the empty string is returned.
     */
    private static String refreshAlbum(Context context, int albumId) {
        String albumCoverPath = "";
        if (albumId < 0)
            return albumCoverPath;
        try {
            final String[] columnlist = new String[]{MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.AlbumColumns.ALBUM,
                    MediaStore.Audio.AlbumColumns.ALBUM_ART,
                    MediaStore.Audio.AlbumColumns.ARTIST,
                    MediaStore.Audio.AlbumColumns.FIRST_YEAR,
                    MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS};
            Cursor cursor = query(context,
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    columnlist,
                    MediaStore.Audio.Albums._ID + "=?",
                    new String[]{
                            albumId + ""
                    },
                    null,
                    0);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    MusicDatabase
                            .getInstance(context)
                            .insertOrUpdateAlbum(
                                    cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.Albums._ID)),
                                    cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM)),
                                    cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART)),
                                    cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST)),
                                    cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.AlbumColumns.FIRST_YEAR)),
                                    cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS))
                            );


                    albumCoverPath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                } else
                    MusicDatabase.getInstance(context).insertOrUpdateAlbum(
                            albumId,
                            "",
                            "",
                            "",
                            0,
                            0);
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return albumCoverPath;
    }

    /**
     * Does nothing when no lock was created or the lock is no longer held. The reference is
     * cleared only after an actual release, so an unheld lock stays referenced until the next
     * acquire replaces it.
     */
    public static void releaseWakeLock() {
        if (sWakeLock == null) {
            return;
        }
        if (sWakeLock.isHeld()) {
            sWakeLock.release();
            sWakeLock = null;
        }
    }

    /**
     * Keeps only the last three digits of track numbers above 1000. For example, 2005 becomes the
     * text 005, which parses to 5, and 12034 becomes 34. The value 1000 and anything smaller pass
     * through unchanged.
     */
    private static int normalizeTrack(int track) {
        if(track > 1000) {
            String t = String.valueOf(track);
            track = Integer.parseInt(t.substring(t.length() - 3));
        }
        return track;
    }

    /**
     * One scan run. The Integer parameter is a bit set decoded in doInBackground, and progress is
     * published as five strings for onProgressUpdate. The counters and maps below are per-task
     * state: the add and remove passes fill them, and the totals and counts are written from them.
     * Instances come from the start methods and from scanSingleFile, which calls two pass methods
     * directly without executing the task.
     */
    class ScanTask extends AsyncTask<Integer, String, Void> {

        /**
         * Songs accepted for insertion in this run, incremented once per accepted row. It drives
         * the progress text, the decision to run the finish update, and the result broadcast.
         */
        private int addedCount = 0;

        /**
         * Songs removed by removeMissingSongs; a full rebuild leaves it at 0.
         */
        private int removedCount = 0;

        /**
         * Number of all MediaStore music rows in a full rebuild and the denominator of its
         * progress percentage. Rows skipped by the folder or file test keep the shown percentage
         * below 100.
         */
        private int totalCount = 0;

        /**
         * Sums track durations taken from cursor column 5. removeMissingSongs subtracts the
         * durations of removed tracks, and finishScanUpdate stores the result under
         * all_songs_length.
         */
        private long totalSize = 0;

        /**
         * Sums file sizes in bytes from File.length; finishScanUpdate stores it under
         * all_songs_size.
         */
        private long totalLength = 0;

        /**
         * Maps artist id to the number of songs this run accepted for it; updateArtistTrackCounts
         * or addAllArtists hand it to the database.
         */
        private SparseIntArray artistsHashMap = new SparseIntArray();

        /**
         * Maps album id to song count. An incremental scan counts every MediaStore song inside the
         * folders here, not only the new ones, because addAllAlbums rebuilds the album table from
         * this map right after resetAlbums.
         */
        private SparseIntArray albumsHashMap = new SparseIntArray();

        /**
         * Cached comma list of song ids already in the database. queryNewSongs builds it on first
         * use, and addNewSongs clears it at its start so its query sees the current table.
         */
        private StringBuilder excludeSet = null;

        private StringBuilder rawBuilder = null;

        /**
         * Set from bit 0x02 of the mode; it only decides whether the genres view is told to
         * refresh at the end.
         */
        private boolean needForceRescan = false;

        /**
         * Set from bit 0x04 of the mode. It suppresses the preparing message, turns every progress
         * update into a dialog dismissal, and makes onPostExecute broadcast the counts.
         */
        private boolean runInBackgroundAfterScan = false;

        /**
         * Folders supplied by setPaths. When non-null, an incremental scan uses them instead of
         * the folders stored in the database.
         */
        ArrayList<String> dirList = null;

        /**
         * Builds cursor for song selection
         */
        private Cursor queryMusicFiles(final String pathFilter) {

            // Callers read this cursor by index, so the order matters: 0 _ID, 1 TITLE, 2
            // ARTIST_ID, 3 ALBUM_ID, 4 DATA, 5 DURATION, 6 DISPLAY_NAME, 7 ARTIST, 8 ALBUM, 9
            // DATE_ADDED, 10 DATE_MODIFIED. YEAR and TRACK are looked up by name.
            final String[] projection = new String[]{MediaColumns._ID,
                    MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST_ID,
                    MediaStore.Audio.AudioColumns.ALBUM_ID, MediaColumns.DATA,
                    AudioColumns.DURATION, MediaColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.Audio.AudioColumns.YEAR,
                    MediaStore.Audio.AudioColumns.TRACK
            };

            String selection = null;
            String[] selectionArgs = null;
                // Selects only rows flagged as music. A non-null pathFilter adds a contains match
                // on the data column; for example, filter /sd/Music gives the argument
                // %/sd/Music%.
                selection = new StringBuilder()
                        .append(AudioColumns.IS_MUSIC + "=1").append(pathFilter != null ? " and "
                                + MediaStore.Audio.AudioColumns.DATA + " like ? " : "")
                        .toString();

            if (pathFilter != null) {
                selectionArgs = new String[]{"%" + pathFilter + "%"};
            }

            return query(MediaScanner.this.context,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection, selectionArgs, null, 0);
        }

        /**
         * Adds one to the album's count, starting at 1 for an album not yet in the map; three
         * calls with id 42 leave 42 mapped to 3.
         */
        private void incrementAlbumCount(final int albumId) {
            int numTracks = 1;
            if (albumsHashMap.indexOfKey(albumId) > -1) {
                numTracks = 1 + albumsHashMap.get(albumId);
            }
            albumsHashMap.put(albumId, numTracks);
        }

        /**
         * Ends an incremental or full scan. The last-modified stamp is always refreshed. When
         * anything was added or removed, it shows a full progress with the setup label, clears
         * caches and writes both totals. The flag decides whether the duration sum is added to
         * all_songs_length (true) or replaces it (false), while the byte sum always replaces
         * all_songs_size. A final progress with an empty label follows in every case.
         */
        private void finishScanUpdate(boolean update) {
            updateLastModified();
            if (addedCount > 0 || removedCount > 0) {
                    // The counter shows the change total on both sides; 3 added and 2 removed give
                    // 5/5.
                    publishProgress(String.valueOf(addedCount + removedCount) + "/" + String.valueOf(addedCount + removedCount),
                            String.valueOf(100),
                            MediaScanner.this.context.getString(ResHelper.getStringId("setup_audiolib")),
                            String.valueOf(addedCount),
                            String.valueOf(removedCount));
                ActivityMain.clearCaches(MediaScanner.this.context);
                updateAllSongsLength(MediaScanner.this.context, totalSize, update);
                updateAllSongsSize(MediaScanner.this.context, totalLength, false);
            }
            publishProgress(String.valueOf(addedCount + removedCount) + "/" + String.valueOf(addedCount + removedCount),
                    String.valueOf(100), "",
                    String.valueOf(addedCount),
                    String.valueOf(removedCount));
        }

        /**
         * Builds cursor for songs that are not in the database yet
         */
        private Cursor queryNewSongs(final String pathFilter) {
            // Uses the same projection and column order as queryMusicFiles, because addNewSongs
            // reads both kinds of cursor by index.
            final String[] projection = new String[]{MediaColumns._ID,
                    MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST_ID,
                    MediaStore.Audio.AudioColumns.ALBUM_ID, MediaColumns.DATA,
                    AudioColumns.DURATION, MediaColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.Audio.AudioColumns.YEAR,
                    MediaStore.Audio.AudioColumns.TRACK
            };

            String selection = null;
            String[] selectionArgs = null;

            // The list is built once and reused by later calls until addNewSongs clears it.
            if(excludeSet == null)
                excludeSet = buildExcludeIds();

            // Rows whose MediaStore _id is already a database song id are left out through an
            // inline list; ids 4, 9 and 17 give _id NOT IN ( 4, 9, 17 ).
            String pr = "is_music=1 and _id NOT IN ( " + excludeSet.toString() + " )";

            selection = new StringBuilder()
                    .append(pr)
                    .append(pathFilter != null ? " and " + MediaStore.Audio.AudioColumns.DATA + " like ?"
                            : "")
                    .toString();

            if (pathFilter != null) {
                selectionArgs = new String[]{"%" + pathFilter + "%"};
            }
            final String uSelection = "selection = " + selection;

            Cursor c = query(MediaScanner.this.context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    selection, selectionArgs, null, 0);

            if(c != null) {
                final String uCount = "count = " + c.getCount();
            }
            return c;
        }

        /**
         * Same counting rule as incrementAlbumCount: a new artist id starts at 1, and a known one
         * goes up by one.
         */
        private void incrementArtistCount(final int artistId) {
            int numTracks = 1;
            if (artistsHashMap.indexOfKey(artistId) > -1) {
                numTracks = 1 + artistsHashMap.get(artistId);
            }
            artistsHashMap.put(artistId, numTracks);
        }

    /**
     * Second half of an incremental scan. It walks every song in the app database and removes,
     * through removeTrack, each song whose file no longer exists or whose path does not start with
     * a scanned folder. An empty folder array therefore removes every existing song. It returns
     * the number removed, but a failing column read returns 0 at once.
     */
    private int removeMissingSongs(String[] folders) {
        int removedCount = 0;

        MusicDatabase db = MusicDatabase
                .getInstance(MediaScanner.this.context);
        Cursor cursor = db.getSongsWithAlbumArtCursor();
        boolean exists;
        if (cursor != null)
            try {

                int count = cursor.getCount();
                // totalLength is rebuilt from scratch here, so after this pass it covers the file
                // sizes of the songs that remain, including the ones addNewSongs just inserted.
                this.totalLength = 0;

                for (int i = 0; i < count; i++) {
                    String path;
                    cursor.moveToPosition(i);
                    try {
                        path = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaColumns.DATA));
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        return 0;
                    }


                    final File file = new File(path);

                    exists = file.exists();
                    if (!exists) {
                        // removeTrack returns the removed song's duration. Subtracting it makes
                        // totalSize the net duration change of this run, which finishScanUpdate
                        // adds to the stored total.
                        this.totalSize -= MediaScanner.this.removeTrack(db, path);
                        removedCount++;
                    } else {
                        boolean a = false;
                        // Here a folder must be a prefix of the path, whereas the add passes
                        // accept a folder anywhere in the path.
                        for (String folder : folders)
                            if (path.startsWith(folder))
                                a = true;
                        if (a) {
                            this.totalLength += file.length();
                            continue;
                        } else {
                            this.totalSize -= MediaScanner.this.removeTrack(db, path);
                            removedCount++;
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return removedCount;
    }


        /**
         * Builds a cursor for artist updates
         */
        private Cursor queryArtists() {
            // Reads all MediaStore artists with id, name, album count and track count. An
            // exception is printed, and the method then returns null like a failed query.
            Cursor cursor = null;
            try {
                final String[] ccols = new String[]{
                        MediaStore.Audio.Artists._ID,
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS
                };
                cursor = query(MediaScanner.this.context,
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        ccols,
                        null, null, null,
                        0);
            } catch (Exception ex) {
                String error = "allArtists " + ex.getMessage();
                ex.printStackTrace();
            }
            return cursor;
        }

        /**
         * Reads all MediaStore albums with id, name, art path, artist, first year and song count.
         * An exception is printed and null is returned.
         */
        private Cursor queryAlbums() {
            Cursor cursor = null;
            try {
                final String[] columnlist = new String[]{MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.AlbumColumns.ALBUM,
                        MediaStore.Audio.AlbumColumns.ALBUM_ART,
                        MediaStore.Audio.AlbumColumns.ARTIST,
                        MediaStore.Audio.AlbumColumns.FIRST_YEAR,
                        MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS};
                cursor = query(MediaScanner.this.context,
                        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        columnlist,
                        null, null, null,
                        0);
            } catch (Exception ex) {
                String error = "allAlbums " + ex.getMessage();

                ex.printStackTrace();
            }
            return cursor;
        }

        /**
         * First half of an incremental scan. It resets the per-run totals and queries MediaStore
         * music rows whose id is not yet in the database. Each row passes only if its path
         * contains a scanned folder, its file exists and the database does not already hold that
         * path; it then becomes a row of values, and its artist is counted. A second pass counts
         * songs per album over all MediaStore music. The rows go in as one batch, and when any
         * were added, artists are merged, albums rebuilt and the genre thread started.
         */
        private void addNewSongs(final String[] folders) {

            ArrayList<ContentValues> valuesArrayList = new ArrayList<ContentValues>();
            this.totalSize = 0;
            this.excludeSet = null;
            this.totalLength = 0;

            Cursor cursor = queryNewSongs(null);

            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }

            String path, album, artist;
            ContentValues values;

            Long albumSongIndex;
            this.addedCount = 0;

                this.artistsHashMap.clear();
                this.albumsHashMap.clear();
                CharsetHelper charsetHelper = new CharsetHelper(
                        MediaScanner.this.context.getApplicationContext());

            // count stays 0 for a null cursor, so the loop, which uses the cursor without a check,
            // does not run in that case.
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);

                path = cursor.getString(4);
                if (path != null) {
                    File f = null;
                    boolean a = false;
                    // a ends true when any folder string occurs anywhere in the path; the loop
                    // stops at the first hit. An empty folder array leaves it false, so nothing is
                    // added.
                    for (String n : folders) {
                        if (path.indexOf(n) != -1) {
                            a = true;
                        } else
                            a = false;

                        if (a)
                            break;
                    }

                    f = new File(path);


                    if(a && f.exists()) {


                    // Column 0 holds the MediaStore _id as text. It becomes the database id, which
                    // is what the exclusion list compares against.
                    albumSongIndex = Long.parseLong(cursor.getString(0));
                    // A non-negative id from the path lookup means this path is already stored
                    // under some id. The row is then skipped without being counted or shown.
                    long dbSongId = MusicDatabase.getInstance(context).getSongIdByPath(path);
                    if (dbSongId >= 0) {
                        continue;
                    }

                    values = new ContentValues();
                    values.put(BaseColumns._ID, albumSongIndex);
                    // fixEncoding is applied to the title, artist and album text but not to the
                    // path or display name.
                    values.put(MediaColumns.TITLE,
                            charsetHelper.fixEncoding(cursor
                                    .getString(1)));

                    int artistId = cursor.getInt(2);
                    values.put(AudioColumns.ARTIST_ID, artistId);
                    incrementArtistCount(artistId);

                    values.put(AudioColumns.ALBUM_ID, cursor.getInt(3));
                    values.put(MediaColumns.DATA, path);
                    values.put(AudioColumns.DURATION, cursor.getString(5));
                    values.put(MediaColumns.DISPLAY_NAME,
                            cursor.getString(6));
                    artist = cursor.getString(7);
                    totalLength += f.length();
                    // Column 5 is the duration; it goes into totalSize, while the file's byte
                    // length above goes into totalLength.
                    this.totalSize += cursor.getLong(5);
                    // MediaStore's unknown marker is replaced by the localized unknown_artist
                    // string; a null artist leaves the column unset.
                    if (artist != null
                            && artist
                            .equals(MediaStore.UNKNOWN_STRING)) {
                        values.put(
                                AudioColumns.ARTIST,
                                MediaScanner.this.context.getResources()
                                        .getString(
                                                ResHelper.getStringId("unknown_artist")));
                    } else if (artist != null) {
                        values.put(AudioColumns.ARTIST,
                                charsetHelper.fixEncoding(artist));
                    }
                    album = cursor.getString(8);
                    // A null or empty album leaves the column unset, so no empty album name is
                    // stored.
                    if (album != null && !album.equals("")) {
                        values.put(AudioColumns.ALBUM,
                                charsetHelper.fixEncoding(album));
                    }
                    values.put("favorite", 0);
                    // date_added is the insertion time in milliseconds, while date_added_to_db
                    // copies MediaStore's DATE_ADDED (column 9) as an int.
                    values.put("date_added", Calendar
                            .getInstance().getTimeInMillis());

                    // file_date is the file's modification time in milliseconds from
                    // File.lastModified. addSongsToDb derives the same unit from DATE_MODIFIED
                    // seconds times 1000.
                    values.put("file_date",
                            f.lastModified());

                    values.put("listing_count", 0);
                    values.put("recently_played", 0);

                    values.put(MediaStore.Audio.AudioColumns.YEAR,
                            cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.AudioColumns.YEAR)));


                    values.put("date_added_to_db", cursor.getInt(9));

                    values.put(MediaStore.Audio.AudioColumns.TRACK,
                            normalizeTrack(cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.AudioColumns.TRACK))));

                        // The post-increment passes the count before this song, so the first song
                        // shows 0. The percentage uses the row position; row 50 of 200 gives 25.
                        publishProgress("", String.valueOf(i * 100 / count), cursor.getString(6),
                                String.valueOf(addedCount++), "");

                    valuesArrayList.add(values);
                }
                }
            }

            // Album counts come from all MediaStore music in the folders, not only new songs,
            // because the album table is reset and fully reinserted below.
            Cursor checkCursor = queryMusicFiles(null);

            // If this query fails, the method returns before the batch insert, and nothing from
            // the first pass is stored.
            if (checkCursor == null) {
                return;
            }

            final int totalMusic = checkCursor.getCount();

            try {
                int z;
                boolean bMatch;
                String name;
                int albumId;
                for (int i = 0; i < totalMusic; i++) {
                    checkCursor.moveToPosition(i);
                    bMatch = false;
                    path = checkCursor.getString(4);
                    if (path == null) {
                        continue;
                    }
                    final File f = new File(path);
                    if (f == null || !f.exists()) {
                        continue;
                    }
                    // Same contains test as the first pass, written as a loop condition instead of
                    // a break.
                    for (z = 0; bMatch == false && z < folders.length; z++) {
                        name = folders[z];
                        // test name in path
                        if (path.indexOf(name) != -1) {

                            bMatch = true;
                        } else {
                            bMatch = false;
                        }
                    }
                    if (bMatch) {
                        albumId = checkCursor.getInt(3);
                        incrementAlbumCount(albumId);
                    }

                }
            } catch (Resources.NotFoundException ex) {
                String error = "addAllSongsToDB "
                        + ex.getMessage();

                ex.printStackTrace();
            } finally {
                checkCursor.close();
            }

            if(cursor != null) {
                cursor.close();
                cursor = null;
            }

            // One batch insert after both passes; no row is written while the rows are being
            // collected.
            if(valuesArrayList.size() > 0) {
                MediaScanner.this.database.insertSongs(valuesArrayList);
            }

            final String[] progressArgs = new String[5];

            // The follow-up steps run only when at least one row was accepted. The genre work goes
            // to a separate thread, so it may still be running when the scan reports completion.
            if (addedCount > 0) {
                if (valuesArrayList.size() > 0 && artistsHashMap.size() > 0) {
                    progressArgs[0] = addedCount + "/" + addedCount;
                    progressArgs[1] = String.valueOf(100);
                    progressArgs[2] = MediaScanner.this.context.getString(ResHelper.getStringId("adding_artists"));
                    progressArgs[3] = String.valueOf(addedCount);
                    progressArgs[4] = "";

                    publishProgress(progressArgs);
                    updateArtistTrackCounts();
                }
                if (albumsHashMap.size() > 0) {
                    progressArgs[0] = addedCount + "/" + addedCount;
                    progressArgs[1] = String.valueOf(100);
                    progressArgs[2] = MediaScanner.this.context.getString(ResHelper.getStringId("adding_albums"));
                    progressArgs[3] = String.valueOf(addedCount);
                    progressArgs[4] = "";

                    publishProgress(progressArgs);
                    // The album table is emptied first, so addAllAlbums rebuilds it entirely from
                    // the full counts gathered in the second pass.
                    MediaScanner.this.database.resetAlbums();
                    addAllAlbums();
                }
                if (valuesArrayList.size() > 0) {

                    progressArgs[0] = addedCount + "/" + addedCount;
                    progressArgs[1] = String.valueOf(100);
                    progressArgs[2] = MediaScanner.this.context.getString(ResHelper.getStringId("adding_genres"));
                    progressArgs[3] = String.valueOf(addedCount);
                    progressArgs[4] = "";

                    publishProgress(progressArgs);

                    startBackgroundScan();
                }
                progressArgs[0] = addedCount + "/" + addedCount;
                progressArgs[1] = String.valueOf(100);
                progressArgs[2] = "";
                progressArgs[3] = String.valueOf(addedCount);
                progressArgs[4] = "";

                publishProgress(progressArgs);
            }
        }

        /**
         * Joins the ids of every database song into a comma list; rows 4, 9 and 17 give 4, 9, 17
         * once the trailing separator is cut. A null or empty cursor gives an empty builder.
         */
        private StringBuilder buildExcludeIds() {
            StringBuilder builder = new StringBuilder();
            Cursor cursor = MediaScanner.this.database.getSongsWithAlbumArtCursor();

            if (cursor != null && cursor.moveToFirst()) {
                int countIds = cursor.getCount();

                final String uCountIds = "countIds = " + countIds;

                for (int i = 0; i < countIds; i++) {
                    cursor.moveToPosition(i);
                    builder.append(cursor.getInt(cursor
                            .getColumnIndex(MediaColumns._ID)));
                    builder.append(", ");
                }
                // Runs only after moveToFirst succeeded, so at least one id and its two-character
                // separator are there to remove.
                builder.delete(builder.length() - 2, builder.length());

                final String uBuilder = "builder = " + builder.toString();

            }
            if (cursor != null) {
                cursor.close();
            }
            return builder;
        }

        /**
         * Used by the full rebuild. It inserts every MediaStore artist, with artistsHashMap
         * supplying the counts that addSongsToDb gathered. A null cursor skips the insert. Errors
         * are printed, and the cursor is closed in the finally block.
         */
        public void addAllArtists() {
            Cursor cursor = queryArtists();
            if (cursor != null)
                try {
                    MediaScanner.this.database.insertArtists(cursor, artistsHashMap);
                } catch (Exception ex) {
                    String error = "addAllArtistsToDB "
                            + ex.getMessage();
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }
        }

        /**
         * Inserts every MediaStore album along with the albumsHashMap counts. In an incremental
         * scan it runs right after resetAlbums. A null cursor is passed to insertAlbums as it is,
         * inside the try.
         */
        public void addAllAlbums() {
            Cursor cursor = queryAlbums();
            try {
                MediaScanner.this.database.insertAlbums(cursor, albumsHashMap);
            } catch (Exception ex) {
                String error = "addAllAlbumsToDB "
                        + ex.getMessage();

                ex.printStackTrace();
            } finally {
                if(cursor != null)
                cursor.close();
            }
        }

        /**
         * Updates song counts for artists.
         */
        private void updateArtistTrackCounts() {
            int count = artistsHashMap.size();

            final String uCountArtist = "" + count;

            Cursor cursor = MediaScanner.this.database.getArtistsTableCursor();

            SparseIntArray bdHashMap = null;

            if (cursor != null) {
                try {
                    // Maps each database artist id to its stored track count. mergeArtists gets
                    // this map together with MediaStore's artists and this run's artistsHashMap.
                    // When the table cursor is null, the map stays null and is passed on as null.
                    bdHashMap = new SparseIntArray(cursor.getCount());
                    while (cursor.moveToNext()) {
                        bdHashMap
                                .put(cursor.getInt(cursor
                                                .getColumnIndex(MediaStore.Audio.Artists._ID)),
                                        cursor.getInt(cursor
                                                .getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)));
                    }
                } finally {
                    cursor.close();
                }
            }

            final String[] ccols = new String[]{
                    MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS
            };
            cursor = query(MediaScanner.this.context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ccols, null,
                    null, null, 0);

            if (cursor != null) {

                // An empty MediaStore artist list skips the merge.
                if (cursor.getCount() > 0) {
                    MediaScanner.this.database.mergeArtists(cursor, bdHashMap, artistsHashMap);
                }
                cursor.close();
            }
        }

        /**
         * Notifies the genres view to refresh when it is visible.
         */
        private void notifyUiRefresh() {
            // Sent only while the genres view is visible. Here obj is a boxed Integer, not the int
            // array the other handlers receive.
            if (ActivityMain.genreHandler != null && ActivityMain.genresVisible) {
                Message message = new Message();
                message.obj = 7;
                ActivityMain.genreHandler.sendMessage(message);
            }
        }

        private void scheduleDelayedFinish() {
            // NotifyRunnable runs 200 ms later on the thread that calls this method, which is the
            // main thread in onPostExecute.
            new Handler().postDelayed(new NotifyRunnable(this), 200);
        }

        /**
         * obj is a one-element int array code; it is sent at the end of both scan modes.
         */
        private void notifyAlbumsUpdated() {
            if(ActivityMain.uiHandler != null) {
                Message message = new Message();
                message.obj = new int [] {1};
                ActivityMain.uiHandler.sendMessage(message);
            }
        }

        /**
         * Stores the current time in whole seconds under lm_date, so 12,345,678 ms becomes 12,345.
         * It runs inside finishScanUpdate and again at the end of doInBackground.
         */
        private void updateLastModified() {
            PreferenceCache prefs = PreferenceCache.getInstance(context);
            prefs.putLong("lm_date", (long) (System.currentTimeMillis() / 1000));
            prefs.commit();
        }
        /**
         * Folders for the incremental scan; the full rebuild uses a local array of the same name
         * instead.
         */
        String[] paths;
        /**
         * Decodes the mode bits and runs the chosen scan on the pool thread. Bit 0x01 selects an
         * incremental scan (1) or a full rebuild (0). Bit 0x02 forces a genres refresh at the end,
         * and 0x04 runs without the dialog. For example, 5 is an incremental background scan, and
         * 2 is a full rebuild with a forced refresh.
         */
        @Override
        protected Void doInBackground(Integer... params) {

            final int mode = params[0] & 0x01;

            if ((params[0] & 0x02) > 0) {
                this.needForceRescan = true;
            }

            if ((params[0] & 0x04) > 0) {
                this.runInBackgroundAfterScan = true;
            }

            if (mode == 1) {

                sPrefs = PreferenceCache
                        .getInstance(MediaScanner.this.context);



                final String uLastModified = "date = " + sPrefs.getLong("lm_date", 0);

                // The preparing message is skipped in background runs, where onProgressUpdate
                // would only dismiss the dialog.
                if (!this.runInBackgroundAfterScan) {
                    publishProgress("0/0",
                            String.valueOf(0),
                            MediaScanner.this.context
                                    .getString(ResHelper.getStringId("preparing")), "", "");
                }

                String path;
                // Folder paths come from column 1 of the database folders cursor unless setPaths
                // supplied a list.
                if (this.dirList == null) {
                    Cursor folders = MediaScanner.this.database
                            .getFoldersCursor();
                    paths = new String[folders.getCount()];
                    for (int i = 0; i < folders.getCount(); i++) {
                        folders.moveToPosition(i);
                        path = folders.getString(1);
                        paths[i] = path;
                    }
                    folders.close();
                } else {
                    paths = new String[dirList.size()];
                    for (int i = 0; i < dirList.size(); i++) {
                        path = dirList.get(i);
                        paths[i] = path;
                    }
                }
                // Adding runs before removing. removeMissingSongs then sees the new rows, so its
                // byte total includes them, and it subtracts removed durations from the sum
                // addNewSongs started.
                addNewSongs(paths);
                removedCount = removeMissingSongs(paths);
                // When nothing changed, a null progress dismisses the dialog and the folder tree
                // gets its message instead of the finish update.
                if ((removedCount != 0 || addedCount != 0)) {
                    finishScanUpdate(true);
                } else {
                    publishProgress((String[]) null);
                    if(ActivityMain.folderTreeHandler != null) {
                        Message message = new Message();
                        message.obj = new int [] {12};
                        ActivityMain.folderTreeHandler.sendMessage(message);
                    }
                }
                notifyAlbumsUpdated();
            } else if (mode == 0) {
                publishProgress( "0/0", String.valueOf(0),
                        MediaScanner.this.context
                                .getString(ResHelper.getStringId("clear_database")), "",
                        "");
                MediaScanner.this.database.dropAllTables();
                MediaScanner.this.database.createAllTables();
                String[] progressArgs = new String[5];

                    progressArgs[0] = "0/0";
                    progressArgs[1] = String.valueOf(0);
                    progressArgs[2] = MediaScanner.this.context
                            .getString(ResHelper.getStringId("preparing"));
                    progressArgs[3] = "";
                    progressArgs[4] = "";
                    publishProgress(progressArgs);

                Cursor cursor = MediaScanner.this.database.getFoldersCursor();
                int len = cursor.getCount();
                 // A local array that shadows the paths field; dirList is not read in this mode.
                 String[] paths = new String[len];
                 String path;
                for (int i = 0; i < len; i++) {
                    cursor.moveToPosition(i);
                    path = cursor.getString(1);
                    paths[i] = path;
                }
                cursor.close();

                addSongsToDb(paths);

                // removedCount is still 0 here, so the counter reads added/added.
                progressArgs[0] = addedCount + removedCount + "/" + (addedCount + removedCount);
                progressArgs[1] = String.valueOf(100);
                progressArgs[2] = context.getString(ResHelper.getStringId("adding_artists"));
                progressArgs[3] = String.valueOf(addedCount);
                progressArgs[4] = String.valueOf(removedCount);

                publishProgress(progressArgs);
                addAllArtists();

                progressArgs[0] = addedCount + removedCount + "/" + (addedCount + removedCount);
                progressArgs[1] = String.valueOf(100);
                progressArgs[2] = context.getString(ResHelper.getStringId("adding_albums"));
                progressArgs[3] = String.valueOf(addedCount);
                progressArgs[4] = String.valueOf(removedCount);

                publishProgress(progressArgs);
                addAllAlbums();

                progressArgs[2] = MediaScanner.this.context.getString(ResHelper.getStringId("adding_genres"));
                publishProgress(progressArgs);
                startBackgroundScan();
                // false makes the stored duration total be replaced rather than added to, which
                // matches the rebuilt tables.
                finishScanUpdate(false);

                notifyAlbumsUpdated();
                // Turns and ActivityMain state are reloaded from the rebuilt tables, still on this
                // background thread.
                FragmentTurn.loadTurns(MediaScanner.this.context);
                ActivityMain.reloadState(MediaScanner.this.context);
            }
            // Covers the no-change incremental case, where finishScanUpdate was not called, and
            // rewrites the stamp in the other cases.
            updateLastModified();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (!this.runInBackgroundAfterScan) {
                    if (progressDialog != null) {
                            MediaScanner.this.progressDialog.attachContext(MediaScanner.this.context);
                    }
                } else {
                    Intent intent = new Intent(Constants.getUpdateAction());
                    intent.setComponent(new ComponentName(context, Constants.getCommandAction()));
                    intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 4);
                    intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksAddedCount", addedCount);
                    intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksRemovedCount", removedCount);
                    intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateShowDialog", true);

                    MediaScanner.this.context.sendBroadcast(intent);
                }

            } catch (Exception ex) {
                String error = "onPostExecute " + ex.getMessage();
                ex.printStackTrace();

            }

                // A forced rescan always refreshes the genres view; a background run does so only
                // when it changed something.
                if (this.needForceRescan
                        || (this.runInBackgroundAfterScan &&
                        (addedCount != 0 || removedCount != 0))) {
                    notifyUiRefresh();
                }

                if (ActivityMain.scanEndHandler != null)
                    ActivityMain.scanEndHandler.sendEmptyMessage(1);

            scheduleDelayedFinish();
            releaseWakeLock();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            acquireWakeLock(MediaScanner.this.context);
        }

        /**
         * Must be called before the task executes; only the incremental mode reads the list.
         */
        public void setPaths(final ArrayList<String> paths) {
            this.dirList = paths;
        }

        /**
         * Insert step of the full rebuild. It reads every MediaStore music row and keeps those
         * whose file exists and whose path contains one of pathList. Each kept song is counted for
         * its artist and its album, and all rows go in as one batch. Unlike addNewSongs it does
         * not check for existing rows, since the tables were just recreated. Only
         * Resources.NotFoundException is caught; the cursor is closed in the finally block.
         */
        public void addSongsToDb(final String[] pathList) {

            totalLength = 0;
            totalSize = 0;

            Cursor checkCursor = null;
            Cursor cursor = null;
            final int totalMusic;

            cursor = queryMusicFiles(null);

            if (cursor == null) {
                return;
            }

            ArrayList<ContentValues> valuesArrayList = new ArrayList<ContentValues>();

            totalMusic = cursor.getCount();
            // Every MediaStore music row counts here, including rows later skipped, and this total
            // is the progress denominator.
            totalCount = totalMusic;

            CharsetHelper charsetHelper = new CharsetHelper(
                    MediaScanner.this.context.getApplicationContext());

            checkCursor = cursor;

            try {
                int albumId;
                int i;
                int z;
                boolean bMatch;
                String name;
                ContentValues values;
                String path;
                for (i = 0; i < totalMusic; i++) {
                    checkCursor.moveToPosition(i);
                    bMatch = false;
                    path = checkCursor.getString(4);

                    if (path == null) {
                        continue;
                    }

                    File f = new File(path);

                    if (f == null || !f.exists()) {
                        continue;
                    }

                    // Same contains test as addNewSongs: the loop stops as soon as any folder
                    // string occurs in the path.
                    for (z = 0; bMatch == false && z < pathList.length; z++) {
                        name = pathList[z];
                        // test name in path
                        if (path.indexOf(name) != -1) {

                            bMatch = true;
                        } else {
                            bMatch = false;
                        }
                    }

                    if (!bMatch) {
                        continue;
                    }

                        values = new ContentValues();
                        // The id is stored from the text form of column 0.
                        values.put(BaseColumns._ID,
                                cursor.getString(0));

                        values.put(MediaColumns.TITLE,
                                charsetHelper.fixEncoding(cursor
                                        .getString(1)));

                        int artistId = cursor.getInt(2);

                        values.put(AudioColumns.ARTIST_ID, artistId);
                        incrementArtistCount(artistId);

                        albumId = cursor.getInt(3);
                        values.put(AudioColumns.ALBUM_ID, albumId);
                        incrementAlbumCount(albumId);

                        values.put(MediaColumns.DATA, path);
                        values.put(AudioColumns.DURATION,
                                cursor.getString(5));
                        values.put(MediaColumns.DISPLAY_NAME,
                                cursor.getString(6));
                        File file = new File(path);
                        totalLength += file.length();
                        totalSize += cursor.getLong(5);
                        String artist = cursor.getString(7);
                        if (artist != null
                                && artist.equals(MediaStore.UNKNOWN_STRING)) {
                            values.put(
                                    AudioColumns.ARTIST,
                                    MediaScanner.this.context
                                            .getResources().getString(
                                                    ResHelper
                                                            .getStringId("unknown_artist")));
                        } else if (artist != null) {
                            values.put(AudioColumns.ARTIST,
                                    charsetHelper.fixEncoding(artist));
                        }
                        String album = cursor.getString(8);
                        if (album != null && !album.equals("")) {
                            values.put(AudioColumns.ALBUM,
                                    charsetHelper.fixEncoding(cursor.getString(8)));
                        }
                        values.put("favorite", 0);
                        values.put("date_added", Calendar
                                .getInstance().getTimeInMillis());

                        // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to match the
                        // millisecond file_date; 1,500 s gives 1,500,000.
                        values.put("file_date", cursor.getLong(10)*1000);

                        values.put("listing_count", 0);
                        values.put("recently_played", 0);

                        values.put(MediaStore.Audio.AudioColumns.YEAR, cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR)));

                        values.put("date_added_to_db", cursor.getInt(9));

                        values.put(MediaStore.Audio.AudioColumns.TRACK,
                                normalizeTrack(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK))));

                        this.addedCount++;

                        // The percentage is taken over all music rows; the 50th kept song out of
                        // 200 rows gives 25. The added count shown is the value before this
                        // increment.
                        publishProgress("", String.valueOf((this.addedCount * 100 / this.totalCount)),
                                cursor.getString(6), String.valueOf(this.addedCount - 1), "");

                    // Rows skipped by the continue statements never reach this point, so only kept
                    // songs are inserted.
                    valuesArrayList.add(values);
                }

                MediaScanner.this.database.insertSongs(valuesArrayList);

            } catch (Resources.NotFoundException ex) {
                String error = "addAllSongsToDB " + ex.getMessage();
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values == null || this.runInBackgroundAfterScan) {
                try {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismissScan();
                        } catch (Exception ignored) {

                        }
                    }
                    progressDialog = null;
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            super.onProgressUpdate(values);
            try {
                if (progressDialog == null) {
                    progressDialog = new ScanProgressDialog();
                    progressDialog.setTrackName(MediaScanner.this.context
                            .getString(ResHelper.getStringId("preparing")));
                    progressDialog.setIndeterminate(true);
                    progressDialog.show(fragmentManager,
                            "mProgressDialogScan");
                }
                progressDialog.setCounterText(values[0]);
                progressDialog.updateProgress(values[1]);
                progressDialog.setTrackText(values[2]);
                // For example, the values 5/5, 100, empty, 3 and 2 show counter 5/5, full
                // progress, an empty label, 3 added and 2 removed.
                int updateCount = values[3].length() > 0 ? Integer
                        .parseInt(values[3]) : 0;
                progressDialog.setAddedCount(updateCount);
                updateCount = values[4].length() > 0 ? Integer
                        .parseInt(values[4]) : 0;
                progressDialog.setRemovedCount(updateCount);
            } catch (Exception ex) {
                String error = "onProgressUpdate " + ex.getMessage();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes one song, found by its path, along with its turn-support rows, its record and its
     * genre links. Its artist and album each lose one song and are deleted when their stored sum
     * is 1 or less; an artist with 3 tracks is set to 2, and one with 1 is deleted. Returns the
     * song's duration, or 0 when no row matches, so callers can subtract it from running totals.
     */
    public int removeTrack(MusicDatabase database, String hash) {
        int trackDuration = 0;
        long id = -1;
        long artistId = -1;
        long albumId = -1;
        Cursor cursor = database.getSongByPathCursor(hash);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            trackDuration = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
            id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns._ID));
            artistId = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
            albumId = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));

        }
        cursor.close();
        cursor = null;

        // id stays -1 when no row matched, so nothing is deleted and the duration stays 0.
        if (id >= 0) {
            database.deleteTurnSupportBySong(id);
            database.deleteSongRecord(id);
            database.removeSongFromGenres(id);

            final int artistTrackSum = database.getArtistTrackSum(artistId);
            if (artistTrackSum <= 1) {
                database.deleteArtist(artistId);
            } else {
                database.setArtistTrackCount(artistId, artistTrackSum - 1);
            }

            final int albumSum = database.getAlbumSongSum(albumId);
            if (albumSum <= 1) {
                database.deleteAlbum(albumId);
            } else {
                database.setAlbumSongCount(albumId, albumSum - 1);
            }
        }
        return trackDuration;
    }

    /**
     * Queries the database for songs matching the given path.
     */
    public Cursor querySongs(String pathFilter) {
            return database.getSongByPathCursor(pathFilter);
    }

    /**
     * Runs genre scanning on background thread
     */
    public void startBackgroundScan() {
        // A plain thread outside the AsyncTask pool; the calling scan does not wait for it to
        // finish.
        final Thread thread = new Thread(new MediaScanRunnable(this));
        thread.start();
    }

    /**
     * Leaves fragmentManager as it was. A foreground progress update then shows its dialog with
     * whatever manager an earlier start call stored.
     */
    public void startScan(int mode) {
        ScanTask scanTask = new ScanTask();
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mode);
    }

    /**
     * Writes the all_songs_size total. When the flag is set, val is added to the stored value
     * (deleteFiles passes a negative val); otherwise val replaces it. A stored 900 plus val -200
     * with the flag set gives 700.
     */
    public void updateAllSongsSize(Context context, long val,
                                   boolean needForceRescan) {
        final Long mAllSongsSize = PreferenceCache.getInstance(context)
                .getLong("all_songs_size", 0);
        final PreferenceCache preferenceCache = PreferenceCache
                .getInstance(context) ;
        if (needForceRescan) {
            preferenceCache.putLong("all_songs_size", mAllSongsSize + val);
        } else {
            preferenceCache.putLong("all_songs_size", val);
        }
        preferenceCache.commit();
    }

    /**
     * Asks the system to rescan external storage by broadcasting a media-mounted intent for its
     * root. It then registers a MediaMountReceiver, given this scanner, for the scanner-finished
     * broadcast on file URIs. Any exception is swallowed, and the receiver is registered only if
     * the broadcast call returned.
     */
    public void requestMediaScan(FragmentActivity activity) {

        try {
            Intent i = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory()));
            context.sendBroadcast(i);
            final IntentFilter filter = new IntentFilter(
                    Intent.ACTION_MEDIA_SCANNER_FINISHED);
            filter.addDataScheme("file");
            final MediaMountReceiver receiverCompleted = new MediaMountReceiver(this);
            context.registerReceiver(receiverCompleted, filter);
        } catch (Exception ex) {
            String error = "sendrequesttomount::Error " + ex.toString();

        }
    }

    /**
     * Starts a scan; the progress dialog is shown unless the background flag (4) is set.
     */
    public void startScanWithDialog(FragmentActivity activity, final int mode) {
        this.fragmentManager = activity.getSupportFragmentManager();

        // Bit 0x04 is the same background flag that doInBackground reads; the dialog shown here is
        // the one onProgressUpdate later updates.
        if ((mode & 4) == 0) {
            progressDialog = new ScanProgressDialog();
            progressDialog.setTrackName(context
                    .getString(ResHelper.getStringId("preparing")));
            progressDialog.setIndeterminate(true);
            progressDialog.show(fragmentManager,
                    "mProgressDialogScan");
        }

        ScanTask scanTask = new ScanTask();
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mode);
    }

    /**
     * No dialog is created up front; onProgressUpdate creates one on the first progress unless the
     * background bit is set. The given paths are used only when the low mode bit selects an
     * incremental scan.
     */
    public void startScanForPaths(FragmentActivity activity, final int mode, ArrayList<String> paths) {
        this.fragmentManager = activity.getSupportFragmentManager();

        ScanTask scanTask = new ScanTask();
        scanTask.setPaths(paths);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mode);
    }

    /**
     * For each path, deletes the file, removes its song from the database, and adjusts the stored
     * totals and the current play index, then broadcasts the removed count. Above API 19, deletion
     * goes through RandomAccessDocumentFile and a DocumentFile. There a missing document or any
     * exception returns from the whole method, skipping later paths, the total updates and the
     * broadcast. removedCount counts every path attempted, whether or not its file went away.
     */
    public void deleteFiles(ArrayList<String> paths) {

        boolean needUpdateService = false;
        boolean needRestartPlayer = false;

        int shiftCount = 0;
        long duration = 0;

        long size = 0;

        int removedCount = 0;

        for (String path : paths) {
            String uDeleteFile = "Deleting file: " + path;
            File file = null;

            file = new File(path);
            // The length is read before the delete, since File.length returns 0 once the file is
            // gone.
            final long fileLength = file.length();

            removedCount++;

            // API 20 and above use the document route; 19 and below delete through java.io.File.
            if (Build.VERSION.SDK_INT > 19) {
                try {

                    RandomAccessDocumentFile.newInstance(file,
                            "rw");
                    // Permission prompting is switched on only around resolveUri, whose
                    // ListCallback receives this scanner and the full path list. It is switched
                    // off again before the document is fetched.
                    RandomAccessDocumentFile.getInstance(file, "rw").setAskForPermission(true);
                    RandomAccessDocumentFile.getInstance(file,
                            "rw").resolveUri(file.getPath(), new ListCallback(this, paths));

                    final android.support.v4.provider.DocumentFile docFile = RandomAccessDocumentFile
                            .getInstance(file.getPath(), "rw").getEditableFile();
                    RandomAccessDocumentFile.getInstance(file.getPath(), "rw").setAskForPermission(false);

                    if (docFile == null || !docFile.exists()) {
                        return;
                    }

                    docFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                if (file.exists()) {
                    file.delete();
                }
            }
            // Only a file that is gone after the delete attempt contributes its length.
            if (!file.exists()) {
                size += fileLength;
            }
            // The song row is removed even when the file still exists after the older-API delete.
            final MusicDatabase database = MusicDatabase
                    .getInstance(context);
            final int length = removeTrack(database, path);
            duration += length;
            // Matches by path in the current list. Each deleted position before the current index
            // shifts it down, so index 5 with matches at 2 and 7 becomes 4, and a match at the
            // index itself asks for a player restart.
            for (int i = 0; i < ((ArrayList<Item>) ActivityMain.trackLists.get(ActivityMain.currentListKey))
                    .size(); i++) {
                if (((ArrayList<Item>) ActivityMain.trackLists.get(ActivityMain.currentListKey))
                        .get(i).getPath().equals(path)) {
                    if (i < ActivityMain.currentIndex) {
                        shiftCount++;
                    }
                    if (i == ActivityMain.currentIndex) {
                        needRestartPlayer = true;
                    }
                    needUpdateService = true;
                }
            }
        }
        // Negative values with the add flag subtract from both stored totals; a stored length of
        // 600,000 minus a deleted 180,000 leaves 420,000.
        updateAllSongsLength(context, -duration, true);
        updateAllSongsSize(this.context, -size, true);
        // Only the index is adjusted here; the list entries themselves are not removed in this
        // method.
        ActivityMain.currentIndex -= shiftCount;

        Intent intent = new Intent(Constants.getUpdateAction());
        intent.setComponent(new ComponentName(context, Constants.getCommandAction()));
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 4);
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksAddedCount", 0);
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksRemovedCount", removedCount);
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateShowDialog", false);
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateServiceUpdate", needUpdateService);
        intent.putExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateRestartPlayer", needRestartPlayer);

        context.sendBroadcast(intent);
    }

    /**
     * Same add-or-replace rule as updateAllSongsSize, applied to all_songs_length: true adds val
     * to the stored value, and false replaces it.
     */
    public void updateAllSongsLength(Context context, long val,
                                     boolean isAdd) {
        final Long mAllSongsLength = PreferenceCache.getInstance(context)
                .getLong("all_songs_length", 0);
        final PreferenceCache preferenceCache = PreferenceCache
                .getInstance(context);
        if (isAdd) {
            preferenceCache.putLong("all_songs_length", mAllSongsLength + val);
        } else {
            preferenceCache.putLong("all_songs_length", val);
        }
        preferenceCache.commit();
    }

    /**
     * Makes one file playable right away. It finds the file's MediaStore id through a contains
     * match on the path. If the app database lacks that id, a fresh ScanTask's passes add the song
     * and the MediaStore row is queued; otherwise the database row is queued. context must be a
     * FragmentActivity because it is cast for PlayQueueTask. Nothing is queued when MediaStore has
     * no matching row.
     */
    public void scanSingleFile(String path) {
        int albumSongIndex = -1;
        final String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID
        };

        final String selection = new StringBuilder()
                .append(MediaStore.Audio.AudioColumns.DATA + " like ? ")
                .toString();

        String[] paths = new String[]{"%" + path + "%"};

        Cursor cursor = query(
                this.context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, paths, null, 0);

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        albumSongIndex = cursor
                .getInt(cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns._ID));

        final Cursor songDBCursor = this.database.getSongById(albumSongIndex);

        if(songDBCursor != null) {
            if (songDBCursor.getCount() == 0) {
                ScanTask scanTask = new ScanTask();
                // cursor1 is built before addNewSongs inserts the song, so its exclusion list does
                // not yet hold the new id and the row is still returned for the play queue.
                Cursor cursor1 = scanTask.queryNewSongs(path);
                // Called directly on the current thread, not through execute. The folder argument
                // is the file path itself, so only rows whose path contains it pass the folder
                // test.
                scanTask.addNewSongs(new String[]{path});
                new PlayQueueTask(0, (FragmentActivity) context, 0, 0, 0, -1).execute(cursor1);
            } else {
                new PlayQueueTask(0, (FragmentActivity) context, 0, 0, 0, -1).execute(songDBCursor);
            }
        }
        cursor.close();
    }

    /**
     * Returns the data paths of all music rows, with duplicates removed through a HashSet, so the
     * order is unspecified; a failed query gives an empty list.
     */
    public ArrayList<String> getMusicPaths() {
        final String[] projection = {AudioColumns.DATA};
        String selection = new StringBuilder().append(AudioColumns.IS_MUSIC + "=1")
                .toString();

        Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, null, null, 0);
        if(cursor == null) {
            return new ArrayList<String>();
        }

        Set<String> pathsSet = new HashSet<String>();

        String path;

        if(cursor.moveToFirst()) {
            do {
                path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));
                pathsSet.add(path);
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        ArrayList<String> paths = new ArrayList<String>();
        paths.addAll(pathsSet);

        return paths;
    }

    /**
     * Opens a chooser to send one file. Above API 19 the URI comes from the DocumentFile resolved
     * through RandomAccessDocumentFile; a null document ends the method, and an exception leaves
     * the URI null, which also ends it. Older versions share a file URI built from the path, and
     * the MIME type is left as any type.
     */
    public void shareFile(String filePath) {
        Uri share_uri = null;
        if (Build.VERSION.SDK_INT > 19) {
            try {
                File file = new File(filePath);
                RandomAccessDocumentFile.newInstance(file, "rw");
                RandomAccessDocumentFile.getInstance(filePath, "rw").setAskForPermission(true);
                RandomAccessDocumentFile.getInstance(filePath, "rw").resolveUri(filePath, new StringCallback(this, filePath));

                RandomAccessDocumentFile.getInstance(filePath, "rw").setAskForPermission(false);
                android.support.v4.provider.DocumentFile docFile = RandomAccessDocumentFile.getInstance(filePath, "r").getEditableFile();

                if(docFile == null) {
                    return;
                }

                share_uri = docFile.getUri();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            share_uri =  Uri.parse("file://" + filePath);
        }

        if(share_uri == null) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, share_uri);
        shareIntent.setType("*/*");
        this.context.startActivity(Intent.createChooser(shareIntent, this.context.getString(ResHelper.getStringId("share_sound"))));

    }

    /**
     * Wraps the path in a one-element list, so when deletion reaches the broadcast it reports a
     * removed count of 1.
     */
    public void deleteFile(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        deleteFiles(paths);
    }

}
