// Stand-in for Android's media provider (authority "media"), absent under Robolectric: answers MediaStore audio, artist, album, genre, genre-member and image queries from the files of one folder, tags read with jaudiotagger.
package com.as.quarovex.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FolderMediaProvider extends ContentProvider {

    private static File folder;
    /** Ids stay with their path or name across re-reads of the folder, as the real provider keeps its rows. */
    private static final HashMap<String, Integer> ids = new HashMap<String, Integer>();
    private static int nextId = 1;

    private SQLiteDatabase db;
    private String readState;

    /** Points the provider at the folder whose files it lists; null lists nothing. */
    public static synchronized void setFolder(File dir) {
        folder = dir;
    }

    private static int idFor(String kind, String key) {
        Integer id = ids.get(kind + ":" + key);
        if (id == null) {
            id = nextId++;
            ids.put(kind + ":" + key, id);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER, _data TEXT, _display_name TEXT, title TEXT, album_id INTEGER, album TEXT, artist_id INTEGER, artist TEXT, duration INTEGER, year INTEGER, track INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER, mime_type TEXT, is_music INTEGER)");
        db.execSQL("CREATE TABLE artists (_id INTEGER, artist TEXT, number_of_albums INTEGER, number_of_tracks INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER, album TEXT, album_art TEXT, artist TEXT, minyear INTEGER, maxyear INTEGER, numsongs INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER, audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER, _data TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, date_added INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER, image_id INTEGER, _data TEXT)");
        return true;
    }

    private static void listFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) listFiles(f, out);
            else out.add(f);
        }
    }

    private static String extension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    private static int leadingInt(String s) {
        int i = 0;
        while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) i++;
        return i == 0 ? 0 : Integer.parseInt(s.substring(0, Math.min(i, 9)));
    }

    /** Re-reads the folder when its files changed since the last read. */
    private synchronized void refresh() {
        List<File> files = new ArrayList<File>();
        if (folder != null) listFiles(folder, files);
        StringBuilder state = new StringBuilder(String.valueOf(folder));
        for (File f : files) state.append('|').append(f.getPath()).append(':').append(f.lastModified()).append(':').append(f.length());
        if (state.toString().equals(readState)) return;
        readState = state.toString();
        for (String table : new String[]{"audio", "artists", "albums", "genres", "members", "images", "thumbnails"}) {
            db.delete(table, null, null);
        }
        HashMap<String, ContentValues> artists = new HashMap<String, ContentValues>();
        HashMap<String, ContentValues> albums = new HashMap<String, ContentValues>();
        HashMap<String, List<String>> artistAlbums = new HashMap<String, List<String>>();
        HashMap<String, Integer> genres = new HashMap<String, Integer>();
        for (File f : files) {
            String ext = extension(f);
            if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getPath(), options);
                ContentValues v = new ContentValues();
                v.put("_id", idFor("image", f.getPath()));
                v.put("_data", f.getPath());
                v.put("mime_type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
                v.put("_size", f.length());
                v.put("width", options.outWidth);
                v.put("height", options.outHeight);
                v.put("date_added", f.lastModified() / 1000);
                db.insert("images", null, v);
                continue;
            }
            AudioFile audio;
            try {
                audio = AudioFileIO.read(f);
            } catch (Exception e) {
                continue;
            }
            Tag tag = audio.getTag();
            String name = f.getName();
            String title = tag != null ? tag.getFirst(FieldKey.TITLE) : "";
            if (title.length() == 0) title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            String artist = tag != null ? tag.getFirst(FieldKey.ARTIST) : "";
            if (artist.length() == 0) artist = "<unknown>";
            String album = tag != null ? tag.getFirst(FieldKey.ALBUM) : "";
            if (album.length() == 0) album = f.getParentFile().getName();
            int year = tag != null ? leadingInt(tag.getFirst(FieldKey.YEAR)) : 0;
            int audioId = idFor("audio", f.getPath());
            int artistId = idFor("artist", artist);
            int albumId = idFor("album", album);

            ContentValues v = new ContentValues();
            v.put("_id", audioId);
            v.put("_data", f.getPath());
            v.put("_display_name", name);
            v.put("title", title);
            v.put("album_id", albumId);
            v.put("album", album);
            v.put("artist_id", artistId);
            v.put("artist", artist);
            // The track length comes from jaudiotagger in whole seconds, so every duration here is
            // a multiple of 1000, whereas Android's provider stores the length in milliseconds; a
            // track of 3:25.6 gives 205000 here.
            v.put("duration", audio.getAudioHeader().getTrackLength() * 1000L);
            v.put("year", year);
            v.put("track", tag != null ? leadingInt(tag.getFirst(FieldKey.TRACK)) : 0);
            // date_added is the file's modification time here, whereas Android's provider records
            // when the file was added to its database.
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("_size", f.length());
            // The MIME type is built from the extension, so an .mp3 file gives audio/mp3 here,
            // whereas Android's provider reports audio/mpeg for it.
            v.put("mime_type", "audio/" + ext);
            // Every readable audio file counts as music here, whereas Android's provider leaves
            // is_music at 0 for files it files as ringtones, alarms or notifications.
            v.put("is_music", 1);
            db.insert("audio", null, v);

            ContentValues a = artists.get(artist);
            if (a == null) {
                a = new ContentValues();
                a.put("_id", artistId);
                a.put("artist", artist);
                a.put("number_of_tracks", 0);
                artists.put(artist, a);
                artistAlbums.put(artist, new ArrayList<String>());
            }
            a.put("number_of_tracks", a.getAsInteger("number_of_tracks") + 1);
            if (!artistAlbums.get(artist).contains(album)) artistAlbums.get(artist).add(album);
            a.put("number_of_albums", artistAlbums.get(artist).size());

            ContentValues al = albums.get(album);
            if (al == null) {
                al = new ContentValues();
                al.put("_id", albumId);
                al.put("album", album);
                al.putNull("album_art");
                al.put("artist", artist);
                al.put("minyear", year);
                al.put("maxyear", year);
                al.put("numsongs", 0);
                albums.put(album, al);
            }
            // as Android's provider does, an album's art is the first embedded cover of its tracks, written out to a file
            if (al.get("album_art") == null && tag != null && tag.getFirstArtwork() != null) {
                File art = new File(getContext().getCacheDir(), "albumart" + albumId);
                try {
                    java.nio.file.Files.write(art.toPath(), tag.getFirstArtwork().getBinaryData());
                    al.put("album_art", art.getPath());
                } catch (java.io.IOException e) {
                    // no art for this album
                }
            }
            al.put("numsongs", al.getAsInteger("numsongs") + 1);
            al.put("minyear", Math.min(al.getAsInteger("minyear"), year));
            al.put("maxyear", Math.max(al.getAsInteger("maxyear"), year));

            String genre = tag != null ? tag.getFirst(FieldKey.GENRE) : "";
            if (genre.length() > 0) {
                int genreId = idFor("genre", genre);
                if (!genres.containsKey(genre)) {
                    genres.put(genre, genreId);
                    ContentValues g = new ContentValues();
                    g.put("_id", genreId);
                    g.put("name", genre);
                    db.insert("genres", null, g);
                }
                ContentValues m = new ContentValues();
                m.put("_id", audioId);
                m.put("audio_id", audioId);
                m.put("genre_id", genreId);
                db.insert("members", null, m);
            }
        }
        for (ContentValues a : artists.values()) db.insert("artists", null, a);
        for (ContentValues al : albums.values()) db.insert("albums", null, al);
    }

    /** Table for content://media/VOLUME/(audio|images)/KIND[/GENRE/members]; only the external volume has rows. */
    private String[] target(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 3) throw new IllegalArgumentException("Unknown URI " + uri);
        String table;
        String where = selection;
        if (seg.get(1).equals("audio") && seg.get(2).equals("media")) table = "audio";
        else if (seg.get(1).equals("audio") && seg.get(2).equals("artists")) table = "artists";
        else if (seg.get(1).equals("audio") && seg.get(2).equals("albums")) table = "albums";
        else if (seg.get(1).equals("audio") && seg.get(2).equals("genres") && seg.size() == 3) table = "genres";
        else if (seg.get(1).equals("audio") && seg.get(2).equals("genres") && seg.size() == 5 && seg.get(4).equals("members")) {
            table = "members";
            String genre = "genre_id = " + Long.parseLong(seg.get(3));
            where = selection == null ? genre : "(" + selection + ") AND " + genre;
        } else if (seg.get(1).equals("images") && seg.get(2).equals("media")) table = "images";
        else if (seg.get(1).equals("images") && seg.get(2).equals("thumbnails")) table = "thumbnails";
        else throw new IllegalArgumentException("Unknown URI " + uri);
        // Only the external volume lists rows here, as a where clause of 0 matches nothing on any
        // other volume, whereas Android's internal volume holds the system's own sounds.
        if (!seg.get(0).equals("external")) where = "0";
        return new String[]{table, where};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        refresh();
        String[] t = target(uri, selection);
        String limit = uri.getQueryParameter("limit");
        return db.query(t[0], projection, t[1], "0".equals(t[1]) ? null : selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas Android's provider returns a MIME type for the URIs it
        // serves, such as the directory type of audio media.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are always refused in this stub, whereas Android's provider adds the row and
        // returns its content URI.
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        refresh();
        String[] t = target(uri, selection);
        // Only the stub's rows go; the folder's files stay, and the rows come back once any file
        // of the folder changes, whereas Android's provider also removes the media file of a
        // deleted audio row.
        return db.delete(t[0], t[1], "0".equals(t[1]) ? null : selectionArgs);
    }

    /** Updates rows; a changed _data keeps the row's id with its new path. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        refresh();
        String[] t = target(uri, selection);
        String[] args = "0".equals(t[1]) ? null : selectionArgs;
        if (t[0].equals("audio") && values.containsKey("_data")) {
            Cursor c = db.query("audio", new String[]{"_data"}, t[1], args, null, null, null);
            while (c.moveToNext()) {
                Integer id = ids.remove("audio:" + c.getString(0));
                if (id != null) ids.put("audio:" + values.getAsString("_data"), id);
            }
            c.close();
        }
        return db.update(t[0], values, t[1], args);
    }
}
