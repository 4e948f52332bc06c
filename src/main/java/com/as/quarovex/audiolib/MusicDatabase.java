package com.as.quarovex.audiolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.SparseIntArray;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.CharsetHelper;
import com.quarovex.app.ResHelper;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicDatabase extends SQLiteOpenHelper {

    private static MusicDatabase instance;
    private static boolean firstRun = true;
    private final ExecutorService executor;
    private String dbPath = "";
    private Context context;
    private SQLiteDatabase database;
    public boolean databaseAccessed = false;
    public boolean ready = false;
    private AtomicInteger openCount = new AtomicInteger();

    private static final int DATABASE_VERSION = 20;
    private static final String NAME = "media_db";
    private static final String ID = "_id";
    //--- תגיות ----
    private static final String TITLE = "title";
    private static final String ARTIST_ID = "artist_id";
    private static final String ALBUM_ID = "album_id";
    private static final String DATA = "_data";
    private static final String DURATION = "duration";
    private static final String DISPLAY_NAME = "_display_name";
    private static final String ARTIST = "artist";
    private static final String ALBUM = "album";
    private static final String NUMSONGS = "numsongs";
    private static final String MAXYEAR = "maxyear";
    //--- תור ----
    private static final String SELECTQUEVEID = "turn_id"; //used for selecting a playback turn
    private static final String TURN = "turn";
    private static final String POSITION = "position";
    private static final String TAGCREATEDDATE = "created_date";
    private static final String TAGMODIFIEDDATE = "last_modify_date";
    private static final String TRACKCOUNT = "track_count";
    private static final String TURN_ORDER = "turn_order"; // the displayed order of turns
    private static final String TURN_INSIDE_SORT_BY = "turn_inside_sort_by";
    private static final String TURN_INSIDE_SORT_ORDER = "turn_inside_sort_order";
    private static final String TURN_FROM = "turn_from";
    private static final String TURN_FROM_STR = "turn_from_str";
    private static final String TURN_IS_OPEN = "turn_is_open";
    private static final String TURN_SUPPORT_ID = "turn_support_id";
    private static final String SONG_ID = "song_id";
    private static final String STATUS = "status";
    private static final String PLAY = "play";
    // source types of a turn
    private static final int TURN_TYPE_FROM_NONE = 0;
    private static final int TURN_TYPE_FROM_ALBUM = 2;
    private static final int TURN_TYPE_FROM_ARTIST = 3;
    private static final int TURN_TYPE_FROM_GENRE = 4;
    private static final int TURN_TYPE_FROM_SMART = 5;
    private static final int TURN_TYPE_FROM_YEAR = 6;
    //--- אמנים ----
    private static final String ARTIST_ALBUMS = "number_of_albums";
    private static final String ARTIST_TRACKS = "number_of_tracks";
    //--- אלבומים ----
    private static final String ALBUM_ART = "album_art";
    //--- ז'אנרים ----
    public static final String GENRE_ID = "genre_id";
    private static final String GENRE_NAME = "name";
    private static final String MEMBER_ID = "member_id";
    //--- שמירה ----
    public static final String SAVE_TITLE = "saved_state_key";
    public static final String SAVE_VALUE = "saved_state_value";
    //--- מדיה ----
    private static final String ISFAVORITE = "favorite";
    private static final String DATEADDED = "date_added";
    public static final String ADDED_TO_DATABASE = "date_added_to_db";
    private static final String FILEDATE = "file_date";
    private static final String LISTING_COUNT = "listing_count";
    private static final String RECENTLY_PLAYED = "recently_played";
    private static final String TRACK = "track";
    private static final String YEAR = "year";
    //--- תיקיות ----
    private static final String FOLDER = "folder";
    private static final String FOLDER_DATE = "date";
    //--- כתוביות ----
    private static final String LYRICS_TEXT = "lyrics_text";
    //--- אקולייזר ----
    private static final String EQ_NAME = "NAME";
    private static final String EQ_1 = "EQ_1";
    private static final String EQ_2 = "EQ_2";
    private static final String EQ_3 = "EQ_3";
    private static final String EQ_4 = "EQ_4";
    private static final String EQ_5 = "EQ_5";
    private static final String EQ_6 = "EQ_6";
    private static final String EQ_7 = "EQ_7";
    private static final String EQ_8 = "EQ_8";
    private static final String HEIGHT = "HEIGHT";
    private static final String POWER = "POWER";
    private static final String BASS = "BASS";
    private static final String BALANS = "BALANS";

    //--- ויזואליזטור ----
    private static final String RECTANG_LINE = "Rect_Line";
    private static final String GRAD_FILL = "Grad_True";
    private static final String GRAD_STROKE = "Grad_Stoub";
    private static final String PROBIL = "Probil_Grad";
    private static final String COLOR_NUMBER = "colsNumber";
    private static final String COLOR_1 = "mColor1";
    private static final String COLOR_2 = "mColor2";
    private static final String COLOR_3 = "mColor3";
    private static final String COLOR_4 = "mColor4";
    private static final String COLOR_5 = "mColor5";
    private static final String COLOR_6 = "mColor6";
    private static final String ALFA = "mAlfa";
    private static final String PIC_VISIBLE = "Pic_True";
    private static final String PIC_COLOR_1 = "ColorTrue1";
    private static final String PIC_COLOR_2 = "ColorTrue2";
    private static final String PIC_COLOR_3 = "ColorTrue3";
    private static final String PIC_COLOR_4 = "ColorTrue4";
    private static final String PIC_COLOR_5 = "ColorTrue5";
    private static final String VISUALIZATOR_NAME = "NAME";
    // Labels table names
    public static final String SONGS_TBL = "songs_tbl";
    public static final String GENRES_TBL = "genres_tbl";
    public static final String GENRE_MEMBERS_TBL = "genre_members_tbl";
    private static final String SAVED_STATE_TBL = "saved_state_tbl";
    private static final String FOLDERS_TBL = "folders_tbl";
    private static final String TURN_SUPPORT_TBL = "turn_support_tbl";
    private static final String TURN_TBL = "turn_tbl";
    private static final String TURN_SONGS_TBL = "turn_songs_tbl";
    private static final String ARTISTS_TBL = "artists_tbl";
    private static final String ALBUMS_TBL = "albums_tbl";
    private static final String EQUALIZER_TBL = "equalizer_tbl";
    private static final String VISUALIZATOR_TBL = "visualizator_tbl";


    private MusicDatabase(Context context) {
        super(context, NAME, null, DATABASE_VERSION);

        // SDK_INT is an int, and this compares it with the double 4.2.
        if (Build.VERSION.SDK_INT >= 4.2) {
            dbPath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            dbPath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
        ResHelper.init(context);
        // With no database file yet, the helper's own open creates the file and directories; the
        // handle is then closed and reopened through getDatabase so that the later steps use the
        // shared field.
        if (!hasDatabaseFile()) {
            try {        //create database path and open it
                getReadableDatabase();
                close();
                getDatabase();
                // Stamps the current version on the new file so that the next start does not run
                // onUpgrade on a fresh schema.
                database.setVersion(DATABASE_VERSION);
            } catch (SQLiteDatabaseLockedException e) {
                e.printStackTrace();
            }
        } else {
            getDatabase();
            // Upgrades are run by hand here, because getDatabase opens the file directly rather
            // than through the helper's versioned open.
            if (database.getVersion() < DATABASE_VERSION) {
                onUpgrade(database, database.getVersion(), DATABASE_VERSION);
                database.setVersion(DATABASE_VERSION);
            }
        }
        // The schema check runs once per process; createAllTables uses CREATE TABLE IF NOT EXISTS,
        // so running it on a partly built database only adds the missing tables.
        if (firstRun) {
            firstRun = false;
            if (!isSchemaComplete()) {
                createAllTables();
            }
        }
        // A single worker thread keeps background tasks in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    private boolean hasDatabaseFile() {
        File file = new File(dbPath + NAME);
        return file.exists();
    }

    private ContentValues toArtistValues(Cursor cursor, int trackCount) {
        ContentValues values = new ContentValues();
        values.put(ID, cursor.getString(0));
        String name = cursor.getString(1);
        if (name != null) {
            // The placeholder artist name from the media store is replaced by the localized
            // "unknown" string; a null name leaves the column out.
            values.put(ARTIST, name.equals("<unknown>") ? context.getResources().getString(ResHelper.getStringId("unknown_artist")) : name);
        }
        values.put(ARTIST_ALBUMS, cursor.getString(2));
        values.put(ARTIST_TRACKS, trackCount);
        return values;
    }


    /**
     * One instance per process, created from the application context so that no activity is held.
     */
    public static synchronized MusicDatabase getInstance(Context context) {
        if (MusicDatabase.instance == null) {
            MusicDatabase.instance = new MusicDatabase(context.getApplicationContext());
        }
        return MusicDatabase.instance;
    }

    private void insertVisualizerPreset(SQLiteDatabase mDatabase, String name, int rectL, int gradT, int gradS, int probil,
                                        int colS1, int colN1, int colN2, int colN3, int colL1, int colL2, int colL3,
                                        int alfa, int picT, int picCol1, int picCol2, int picCol3, int picCol4, int picCol5) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(VISUALIZATOR_NAME, name);
        contentValues.put(RECTANG_LINE, rectL);
        contentValues.put(GRAD_FILL, gradT);
        contentValues.put(GRAD_STROKE, gradS);
        contentValues.put(PROBIL, probil);
        contentValues.put(COLOR_NUMBER, colS1);
        contentValues.put(COLOR_1, colN1);
        contentValues.put(COLOR_2, colN2);
        contentValues.put(COLOR_3, colN3);
        contentValues.put(COLOR_4, colL1);
        contentValues.put(COLOR_5, colL2);
        contentValues.put(COLOR_6, colL3);
        contentValues.put(ALFA, alfa);
        contentValues.put(PIC_VISIBLE, picT);
        contentValues.put(PIC_COLOR_1, picCol1);
        contentValues.put(PIC_COLOR_2, picCol2);
        contentValues.put(PIC_COLOR_3, picCol3);
        contentValues.put(PIC_COLOR_4, picCol4);
        contentValues.put(PIC_COLOR_5, picCol5);
        mDatabase.insert(VISUALIZATOR_TBL, null, contentValues);

    }


    private synchronized void submitTask(Runnable task) {
        executor.execute(task);
    }

    /***
     * Adds a column to a table if the table doesn't have it yet
     * @return true if the column was added
     */
    private boolean addColumnIfMissing(String tbl, String column, String type) {
        SQLiteDatabase database = getDatabase();
        // An empty table still yields column names, so LIMIT 0,1 is enough to read the current
        // column list.
        String query = "SELECT * FROM " + tbl + " LIMIT 0,1";
        Cursor cursor = database.rawQuery(query, null);
        // getColumnIndex returns -1 for an absent column. The probe cursor is not closed on either
        // branch.
        if (cursor.getColumnIndex(column) < 0) {
            String sql = "ALTER TABLE " + tbl + " ADD COLUMN " + column + " " + type;
            database.execSQL(sql);
            return true;
        } else {
            return false;
        }
    }


    private void createSavedStateTable(SQLiteDatabase database) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SAVED_STATE_TBL + " ("
                + SAVE_TITLE + " TEXT, " + SAVE_VALUE + " TEXT" + ")";
        database.execSQL(CREATE_TABLE);
    }


    /**
     * creates the songs table
     */
    private void createSongsTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + SONGS_TBL
                        + " ("
                        + ID + " INTEGER, "
                        + TITLE + " TEXT,"
                        + ARTIST_ID + " INTEGER,"
                        + ALBUM_ID + " INTEGER,"
                        + DATA + " TEXT,"
                        + DURATION + " INTEGER,"
                        + DISPLAY_NAME + " TEXT,"
                        + ARTIST + " TEXT,"
                        + ALBUM + " TEXT,"
                        + ISFAVORITE + " INTEGER,"
                        + DATEADDED + " INTEGER,"
                        + FILEDATE + " INTEGER,"
                        + LISTING_COUNT + " INTEGER,"
                        + RECENTLY_PLAYED + " INTEGER,"
                        + YEAR + " INTEGER,"
                        + ADDED_TO_DATABASE + " INTEGER,"
                        + TRACK + " INTEGER,"
                        + LYRICS_TEXT + " TEXT"
                        + ")";

        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * creates the songs_artists table
     *
     * @param sqLiteDatabase the opened database
     */
    private void createArtistsTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + ARTISTS_TBL
                + " ("
                + ID + " INTEGER, "
                + ARTIST
                + " TEXT,"
                + ARTIST_ALBUMS
                + " INTEGER, "
                + ARTIST_TRACKS
                + " INTEGER)";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * creates the songs_albums table
     */
    private void createAlbumsTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + ALBUMS_TBL
                + " ("
                + ID + " INTEGER, "
                + ALBUM
                + " TEXT," + ALBUM_ART + " TEXT,"
                + ARTIST
                + " TEXT,"
                + MAXYEAR
                + " INTEGER,"
                + NUMSONGS
                + " INTEGER"
                + ")";

        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * creates the genres table
     *
     * @param sqLiteDatabase
     */
    private void createGenresTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + GENRES_TBL
                + " ("
                + ID
                + " INTEGER, "
                + GENRE_NAME
                + " TEXT"
                + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * creates the genre members talbe
     *
     * @param sqLiteDatabase
     */
    private void createGenreMembersTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + GENRE_MEMBERS_TBL
                + " (" + MEMBER_ID
                + " INTEGER PRIMARY KEY, "
                + SONG_ID + " INTEGER,"
                + GENRE_ID
                + " INTEGER"
                + ")";

        sqLiteDatabase.execSQL(CREATE_TABLE);

    }


    /**
     * the quevee table stores queve titles
     */
    private void createTurnTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TURN_TBL
                        + " ("
                        + SELECTQUEVEID + " INTEGER PRIMARY KEY, "
                        + TURN + " TEXT, "
                        + TAGCREATEDDATE + " INTEGER, "
                        + TAGMODIFIEDDATE + " INTEGER, "
                        + TRACKCOUNT + " INTEGER, "
                        + TURN_ORDER + " INTEGER, "
                        + TURN_INSIDE_SORT_ORDER + " INTEGER, "
                        + TURN_INSIDE_SORT_BY + " INTEGER, "
                        + TURN_FROM + " INTEGER, "
                        + TURN_FROM_STR + " TEXT, "
                        + TURN_IS_OPEN + " INTEGER"
                        + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * the folders table stores the selected folders
     *
     * @param sqLiteDatabase
     */
    private void createFoldersTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + FOLDERS_TBL
                        + " ("
                        + ID + " INTEGER PRIMARY KEY, "
                        + FOLDER + " TEXT, "
                        + FOLDER_DATE + " INTEGER"
                        + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }


    private void createTurnSupportTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TURN_SUPPORT_TBL
                        + " ("
                        + TURN_SUPPORT_ID + " INTEGER PRIMARY KEY, "
                        + SONG_ID + " INTEGER,"
                        + SELECTQUEVEID + " INTEGER,"
                        + POSITION + " INTEGER,"
                        + STATUS + " INTEGER,"
                        + PLAY + " INTEGER "
                        + ")";


        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * creates a table for queve songs
     */
    private void createTurnSongsTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TURN_SONGS_TBL
                        + " ("
                        + ID + " INTEGER, "
                        + TITLE + " TEXT, "
                        + ARTIST_ID + " INTEGER, "
                        + ALBUM_ID + " INTEGER, "
                        + DATA + " TEXT, "
                        + DURATION + " INTEGER, "
                        + DISPLAY_NAME + " TEXT, "
                        + ARTIST + " TEXT,"
                        + ALBUM
                        + " TEXT"
                        + ")";

        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    private void createEqualizerTable(SQLiteDatabase sqLiteDatabase) {

        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + EQUALIZER_TBL
                        + " ("
                        + EQ_NAME + " INTEGER, "
                        + EQ_1 + " INTEGER, "
                        + EQ_2 + " INTEGER, "
                        + EQ_3 + " INTEGER, "
                        + EQ_4 + " INTEGER, "
                        + EQ_5 + " INTEGER, "
                        + EQ_6 + " INTEGER, "
                        + EQ_7 + " INTEGER, "
                        + EQ_8 + " INTEGER, "
                        + POWER + " INTEGER, "
                        + HEIGHT + " INTEGER, "
                        + BASS + " INTEGER, "
                        + BALANS + " INTEGER"
                        + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);

        // if empty, insert default values
        int count = getEqualizerCount(sqLiteDatabase);
        if (count == 0) {
            insertDefaultEqualizerPresets(sqLiteDatabase);
        }
    }

    private void createVisualizerTable(SQLiteDatabase sqLiteDatabase) {

        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + VISUALIZATOR_TBL
                        + " ("
                        + VISUALIZATOR_NAME + " String, "
                        + RECTANG_LINE + " INTEGER, "
                        + GRAD_FILL + " INTEGER, "
                        + GRAD_STROKE + " INTEGER, "
                        + PROBIL + " INTEGER, "
                        + COLOR_NUMBER + " INTEGER, "
                        + COLOR_1 + " INTEGER, "
                        + COLOR_2 + " INTEGER, "
                        + COLOR_3 + " INTEGER, "
                        + COLOR_4 + " INTEGER, "
                        + COLOR_5 + " INTEGER, "
                        + COLOR_6 + " INTEGER, "
                        + ALFA + " INTEGER,  "
                        + PIC_VISIBLE + " INTEGER, "
                        + PIC_COLOR_1 + " INTEGER, "
                        + PIC_COLOR_2 + " INTEGER, "
                        + PIC_COLOR_3 + " INTEGER, "
                        + PIC_COLOR_4 + " INTEGER, "
                        + PIC_COLOR_5 + " INTEGER"

                        + ")";
        sqLiteDatabase.execSQL(CREATE_TABLE);

        // if empty, insert default values
        int count = getVisualizerCount(sqLiteDatabase);
        if (count == 0) {
            insertVisualizerDefaults(sqLiteDatabase);
        }
    }

    /***
     * Returns the visualizer presets table cursor
     * @return the cursor
     */
    public Cursor getVisualizerCursor() {
        String selectQuery = "SELECT  * FROM " + VISUALIZATOR_TBL;
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }


    /***
     * Creates all tables
     (synchronized to avoid simultaneous creation)
     */
    public synchronized void createAllTables() {
        SQLiteDatabase db = getDatabase();

        db.beginTransaction();
        try {
            createSongsTable(db);
            createArtistsTable(db);
            createAlbumsTable(db);
            createGenresTable(db);
            createGenreMembersTable(db);
            createTurnTable(db);
            createTurnSupportTable(db);
            createTurnSongsTable(db);
            createFoldersTable(db);
            createSavedStateTable(db);
            Time now = new Time();
            now.setToNow();
            // The queue is turn id 0 and favorites is turn id 1, shown in that order;
            // replaceTurnSongs clears existing songs only for turn 0. Both rows are inserted each
            // time createAllTables runs, since the table has an integer primary key on turn_id and
            // a repeated id fails to insert.
            insertTurn(db, 0, context.getResources().getString(ResHelper.getStringId("queue_name")), now.toString(), now.toString(), 0, 0);
            insertTurn(db, 1, context.getResources().getString(ResHelper.getStringId("favorites")), now.toString(), now.toString(), 0, 1);
            // The equalizer and visualizer tables fill themselves with defaults only when empty,
            // so a second run of createAllTables does not duplicate presets.
            createEqualizerTable(db);
            createVisualizerTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step up to version 20 is handled: it adds the lyrics column to songs_tbl when
        // it is missing. Any later version needs its own branch here.
        if (newVersion == 20) {
            if (oldVersion < 20) {
                // Works on the shared handle from getDatabase rather than on db, so the shared
                // handle must already be open when this runs.
                addColumnIfMissing(SONGS_TBL, LYRICS_TEXT, "TEXT");
            }
        }

    }

    /**
     * deletes the library and turn tables
     */
    public void dropAllTables() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + SONGS_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + ARTISTS_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + ALBUMS_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + GENRES_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + GENRE_MEMBERS_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + TURN_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + TURN_SUPPORT_TBL);
            db.execSQL("DROP TABLE IF EXISTS " + TURN_SONGS_TBL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /***
     * Returns the equalizer presets table cursor of the current database
     * @return the cursor
     */
    public Cursor getEqualizerPresets() {
        return getEqualizerCursor(getDatabase());
    }

    /***
     *
     * @param db the db to use
     * @return the equalizer presets table cursor
     */
    public Cursor getEqualizerCursor(SQLiteDatabase db) {
        String EQUALIZER_GET_ITEMS = "SELECT  * FROM " + EQUALIZER_TBL;
        return db.rawQuery(EQUALIZER_GET_ITEMS, new String[]{});
    }


    public boolean isSchemaComplete() {
        boolean isComplete = false;
        // Reads all entries of sqlite_master, which includes indexes as well as tables.
        String selectQuery = "SELECT * FROM sqlite_master";
        Cursor cursor = getDatabase().rawQuery(selectQuery, new String[]{});
        // The check only counts rows in sqlite_master (tables, indexes and other schema objects),
        // so 13 or more entries of any kind count as complete, whatever their names.
        if (cursor.getCount() >= 13) {
            isComplete = true;
        }
        cursor.close();
        return isComplete;
    }

    /**
     * Sets the order of a turn
     *
     * @param turnID the turn id
     * @param order  the turn order to set
     * @return the number of rows affected
     */
    public int updateTurnOrder(int turnID, int order) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TURN_ORDER, order);
        return db.update(TURN_TBL, cv, SELECTQUEVEID + " = " + turnID, null);
    }


    /***
     * Sets the sort order for turn items.
     * @param turnID the turn id
     * @param sortBY the sort column, -1 to keep the current one
     * @param order  the sort order, -1 to keep the current one
     * @return the number of rows affected, -1 if nothing was updated
     */
    public int updateTurnSortOrder(int turnID, int sortBY, int order) {
        // Rejects negative turn ids, and calls where neither the sort column nor the order would
        // change, because ContentValues would otherwise be empty.
        if (turnID < 0 || (sortBY < 0 && order < 0)) {
            return -1;
        }
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        if (sortBY >= 0) {
            cv.put(TURN_INSIDE_SORT_BY, sortBY);
        }
        if (order >= 0) {
            cv.put(TURN_INSIDE_SORT_ORDER, order);
        }
        return db.update(TURN_TBL, cv, SELECTQUEVEID + " = " + turnID, null);
    }

    /***
     * Sets the source type of the turn, for example: album, smart list, genre, ... etc.
     * @param turnID the turn id
     * @param fromType the type of the source
     * @param sourceID the source id, used for album, artist, genre, -1 to use a default ID
     * @param sourceName the source name of the source, used for smart list
     * @return the number of rows affected
     */
    public int updateTurnSource(int turnID, int fromType, int sourceID, String sourceName) {
        switch (fromType) {
            case TURN_TYPE_FROM_ALBUM:
                // A negative sourceID means "use the id the source list recorded" (the type comes
                // in the library's numbering, 2 artist, 3 album, ...); for album, artist, genre
                // and year the stored source string is always the numeric id as text.
                sourceName = String.valueOf(sourceID < 0 ? NowPlayingFragment.sourceId : sourceID);
                break;
            case TURN_TYPE_FROM_ARTIST:
                sourceName = String.valueOf(sourceID < 0 ? NowPlayingFragment.sourceId : sourceID);
                break;
            case TURN_TYPE_FROM_GENRE:
                sourceName = String.valueOf(sourceID < 0 ? NowPlayingFragment.sourceId : sourceID);
                break;
            case TURN_TYPE_FROM_SMART:
                // For folders (5 in the library's numbering) the path passed in wins, and the
                // folder being browsed is used only when it is null.
                sourceName = sourceName != null ? sourceName : ActivityMain.currentFolderPath;
                break;
            case TURN_TYPE_FROM_YEAR:
                sourceName = String.valueOf(sourceID < 0 ? NowPlayingFragment.sourceId : sourceID);
                break;
            // Types without a source, including TURN_TYPE_FROM_NONE, always store a null source
            // string.
            default:
                sourceName = null;
                break;
        }
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TURN_FROM, fromType);
        cv.put(TURN_FROM_STR, sourceName);
        return db.update(TURN_TBL, cv, SELECTQUEVEID + " = " + turnID, null);
    }

    /**
     * Sets the source type of the turn, for example: album, smart list, genre, ... etc. (sets source id to -1)
     *
     * @param turnID     the turn id
     * @param sourceType the type of the source
     * @return the number of rows affected
     */
    public int setTurnSourceType(int turnID, int sourceType) {
        return updateTurnSource(turnID, sourceType, -1, null);
    }

    /**
     * Clears the source type of the turn
     *
     * @param turnID the turn id
     * @return the number of rows affected
     */
    public int clearTurnSource(int turnID) {
        return updateTurnSource(turnID, 0, -1, null);
    }

    /**
     * Updates a turn title and its modification date
     *
     * @param turnID  the turn id
     * @param title   the turn title
     * @param modDate the date modified
     * @return the number of rows affected
     */
    public int updateTurnDates(int turnID, String title, String modDate) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TURN, title);
        cv.put(TAGMODIFIEDDATE, modDate);
        return db.update(TURN_TBL, cv, SELECTQUEVEID + " = " + turnID, null);
    }


    /***
     * Inserts a new queve title
     * @param selectquevee the quevee id
     * @param title the quevee title
     * @param dateCreated the date the quevee is created
     * @param dateModified the date the quevee is modified
     * @param trackCount the tracks count
     * @param order the display order of the quevee
     * @return the identifier of the row inserted; -1 if an error occurred
     */
    public int insertTurn(SQLiteDatabase db, int selectquevee, String title, String dateCreated, String dateModified, int trackCount, int order) {
        ContentValues cv = new ContentValues();
        cv.put(SELECTQUEVEID, selectquevee);
        cv.put(TURN, title);
        cv.put(TAGCREATEDDATE, dateCreated);
        cv.put(TAGMODIFIEDDATE, dateModified);
        cv.put(TRACKCOUNT, trackCount);
        cv.put(TURN_ORDER, order);
        cv.put(TURN_IS_OPEN, 1);
        return (int) db.insert(TURN_TBL, null, cv);
    }


    /**
     * Creates a new turn, placed after the last one
     *
     * @param title      the turn title
     * @param addedDate  the date added
     * @param modDate    the date modified
     * @param trackCount the number of tracks in the turn (usually 0)
     * @param isOpen     whether the turn is open
     * @return the identifier of the row inserted; -1 if an error occurred
     */
    public int createTurn(String title, String addedDate, String modDate, int trackCount, int isOpen) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TURN, title);
        cv.put(TAGCREATEDDATE, addedDate);
        cv.put(TAGMODIFIEDDATE, modDate);
        cv.put(TRACKCOUNT, trackCount);
        // The new turn goes after the current highest turn_order. For example, if turns hold
        // orders 0 and 1, the new one gets 2. With an empty table MAX returns null, getInt reads
        // it as 0, and the first new turn gets order 1.
        int order = getMaxTurnOrder() + 1;
        cv.put(TURN_ORDER, order);
        cv.put(TURN_IS_OPEN, isOpen);
        // New turns start with sort-by 1 and sort-order 16; the meaning of these codes is decided
        // by their readers.
        cv.put(TURN_INSIDE_SORT_BY, 1);
        cv.put(TURN_INSIDE_SORT_ORDER, 16);
        return (int) db.insert(TURN_TBL, null, cv);
    }

    /***
     * Returns a cursor for a given song
     *
     * @param songId the song id
     * @return the cursor containing the song record
     */

    public Cursor getSongById(int songId) {
        return getDatabase().query(SONGS_TBL, new String[]{ID, DATA, ALBUM, TITLE, ARTIST, ALBUM_ID, DURATION}
                , ID + " = " + songId, null, null, null, null);
    }

    /***
     * Returns a cursor of all songs for a given artist
     *
     * @param artistID  the artist id
     * @param sortOrder the sort order
     * @return the cursor
     */

    public Cursor getSongsByArtistCursor(int artistID, String sortOrder) {
        Cursor cursor = getDatabase().query(SONGS_TBL, new String[]{ID, TITLE, ARTIST_ID, ALBUM_ID, DATA, DURATION
                , DISPLAY_NAME, ARTIST, ALBUM, ISFAVORITE, DATEADDED, FILEDATE, LISTING_COUNT, RECENTLY_PLAYED
                , YEAR, TRACK, ADDED_TO_DATABASE}
                , "artist_id=?", new String[]{String.valueOf(artistID)}, null, null, sortOrder, null);
        return (cursor != null) ? cursor : null;
    }


    /***
     * Returns a cursor of artists
     * @param sortOrder the sort order
     * @return the cursor
     */
    public Cursor getArtistsCursor(String sortOrder) {
        return getDatabase().query(ARTISTS_TBL, new String[]{ID, ARTIST, ARTIST_TRACKS}, null
                , null, null, null, sortOrder);
    }

    /***
     * Returns a cursor of all songs for a given album
     *
     * @param albumName the album name
     * @param sortOrder the sort order
     * @return the cursor
     */
    public Cursor getSongsByAlbumCursor(String albumName, String sortOrder) {

        Cursor cursor = getDatabase().query(SONGS_TBL, new String[]{ID, TITLE, ARTIST_ID, ALBUM_ID, DATA, DURATION
                , DISPLAY_NAME, ARTIST, ALBUM, ISFAVORITE, DATEADDED, FILEDATE, LISTING_COUNT, RECENTLY_PLAYED
                , YEAR, TRACK, ADDED_TO_DATABASE}
                , "album=?", new String[]{albumName}, null, null, sortOrder);
        return (cursor != null) ? cursor : null;

    }


    public Cursor getAlbumsCursor(String sortOrder) {
        // sortOrder is appended after the GROUP BY clause, so it must be empty or a full clause
        // such as "ORDER BY album".
        String selectQuery = "SELECT  * FROM " + ALBUMS_TBL + " GROUP BY " + ALBUM + " " + sortOrder;

        return getDatabase().rawQuery(selectQuery, new String[]{});
    }


    public Cursor getAlbumCursor(int albumID) {
        return getDatabase().query(ALBUMS_TBL, null, ID + "=?"
                , new String[]{String.valueOf(albumID)}, null, null, null, null);
    }

    /***
     * Returns a cursor for a song with a given path name
     *
     * @param pathName the song path
     * @return the cursor
     */
    public Cursor getSongByPathCursor(String pathName) {
        SQLiteDatabase database = getDatabase();
        assert database != null;
        Cursor c = database.query(SONGS_TBL
                , new String[]{ID, TITLE, ARTIST_ID, ALBUM_ID, DATA, DURATION
                , DISPLAY_NAME, ARTIST, ALBUM, ISFAVORITE, DATEADDED, FILEDATE, LISTING_COUNT, RECENTLY_PLAYED
                , YEAR, ADDED_TO_DATABASE, TRACK}
                , DATA + "=?", new String[]{pathName}, null, null, null, null);
        return (c != null) ? c : null;
    }


    /***
     * Returns the database, opening it from the first location that works
     * @return SQLiteDatabase the Database
     */
    public synchronized SQLiteDatabase getDatabase() {
        databaseAccessed = true;
        // Keeps trying until an open handle exists, falling back through other database
        // directories in turn; each fallback rewrites dbPath, so later calls and hasDatabaseFile
        // use whichever location last opened.
        while (database == null || !database.isOpen()) {
            try {
                database = SQLiteDatabase.openDatabase(dbPath + NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                try {
                    dbPath = "/data/data/" + context.getPackageName() + "/databases/";
                    database = SQLiteDatabase.openDatabase(dbPath + NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                } catch (Exception e2) {

                    try {
                        dbPath = context.getFilesDir() + "/databases/";
                        database = SQLiteDatabase.openDatabase(dbPath + NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    } catch (Exception e3) {
                        // Last resort: takes the directory part of the platform database path,
                        // keeping the trailing slash so that dbPath + NAME forms a full file path.
                        dbPath = context.getDatabasePath(NAME).toString();
                        dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);
                        database = SQLiteDatabase.openDatabase(dbPath + NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    }
                }
            }
        }
        // Counts every handout of the shared handle; the count only ever grows, since no method
        // here decrements it.
        this.openCount.incrementAndGet();
        return database;
    }


    public String getLyrics(long id) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor;
        String lyrics = null;
        String sqlquery = "SELECT lyrics_text FROM songs_tbl WHERE _id = " + id;
        try {
            cursor = db.rawQuery(sqlquery, new String[]{});
        } catch (SQLiteException e) {
            e.printStackTrace();
            addColumnIfMissing(SONGS_TBL, LYRICS_TEXT, "TEXT");
            return null;
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(LYRICS_TEXT);
                lyrics = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return lyrics;
    }


    /***
     * adds data to genres table, and links them
     *
     * @param genreid
     * @param songid
     * @param name
     */
    public void addGenre(int genreid, int songid, String name) {

        // Uses the database field directly rather than getDatabase(), so it depends on an earlier
        // call having opened the shared handle.
        Cursor c = database.query(GENRES_TBL
                , new String[]{ID, GENRE_NAME}
                , ID + "=?", new String[]{genreid + ""}, null, null, null);

        // The genre row is inserted only the first time its id is seen. The song-to-genre link is
        // always added, so calling this twice adds the same link twice.
        if ((c == null) || (c.getCount() == 0)) {
            database.beginTransaction();
            CharsetHelper charsetHelper = new CharsetHelper(context.getApplicationContext());
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ID, genreid);
                contentValues.put(GENRE_NAME, name);
                database.insert(GENRES_TBL, null, contentValues);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        // Wraps the single pair in lists so linkSongsToGenres can insert it.
        ArrayList<Integer> idlist = new ArrayList(Arrays.asList(genreid));
        ArrayList<Integer> songidlist = new ArrayList(Arrays.asList(songid));
        linkSongsToGenres(idlist, songidlist);
    }

    /**
     * Updates the artist details, or deletes the artist if it has no tracks
     *
     * @param artistId       ArtistID
     * @param artistName     name of the Artist
     * @param numberOfAlbums the number of albums of the Artist
     * @param numberOfTracks the number of tracks corresponding To an Artist
     */

    public void insertOrUpdateArtist(int artistId, String artistName, int numberOfAlbums, int numberOfTracks) {
        SQLiteDatabase db = getDatabase();
        // A track count of zero or less deletes the artist instead of storing it.
        if (numberOfTracks > 0) {
            ContentValues toInsert = new ContentValues();
            toInsert.put(ID, artistId);
            toInsert.put(ARTIST, artistName);
            toInsert.put(ARTIST_ALBUMS, numberOfAlbums);
            toInsert.put(ARTIST_TRACKS, numberOfTracks);

            Cursor c = db.query(ARTISTS_TBL,
                    new String[]{ID},
                    ID + "=?", new String[]{artistId + ""}, null, null, null, null);
            if ((c == null) || (c.getCount() == 0)) {  // new artist
                db.insert(ARTISTS_TBL, null, toInsert);
            } else {
                db.update(ARTISTS_TBL, toInsert, ID + "=?", new String[]{artistId + ""});
            }
        } else {
            db.delete(ARTISTS_TBL, ID + "=?", new String[]{artistId + ""});
        }
    }

    /**
     * updates a given songs table row
     *
     * @param _id  song ID
     * @param t    Title
     * @param al   Album id
     * @param a    album name
     * @param arid arist id
     * @param ar   artist name
     * @param y    year
     * @param tr   tack number
     */
    public void updateSong(int _id, String t, int al, String a, int arid, String ar, int y, int tr) {
        SQLiteDatabase db = getDatabase();
        ContentValues Values = new ContentValues();
        Values.put(TITLE, t);
        Values.put(ARTIST_ID, arid);
        Values.put(ARTIST, ar);
        Values.put(ALBUM_ID, al);
        Values.put(ALBUM, a);
        Values.put(YEAR, y);
        Values.put(TRACK, tr);

        db.update(SONGS_TBL, Values, ID + "=?", new String[]{_id + ""});


    }


    /**
     * Updates the album details, or deletes the album if it has no songs
     *
     * @param album_id    Album ID
     * @param album_name  Name ofthe Album
     * @param album_art   path of the album art
     * @param artist_name Arits name for corresponding Album
     * @param year        the year of that Album
     * @param numsongs    number of songs in  that Album
     */
    public void insertOrUpdateAlbum(int album_id, String album_name, String album_art, String artist_name, int year, int numsongs) {
        SQLiteDatabase db = getDatabase();
        // An album with no songs is deleted instead of stored.
        if (numsongs > 0) {
            ContentValues Values = new ContentValues();
            Values.put(ID, album_id);
            Values.put(ALBUM, album_name);
            Values.put(ALBUM_ART, album_art);
            Values.put(ARTIST, artist_name);
            Values.put(MAXYEAR, year);
            Values.put(NUMSONGS, numsongs);
            Cursor c = db.query(ALBUMS_TBL,
                    new String[]{ID},
                    ID + "=?", new String[]{album_id + ""}, null, null, null, null);
            if ((c == null) || (c.getCount() == 0)) {  // new album
                db.insert(ALBUMS_TBL, null, Values);
            } else {
                db.update(ALBUMS_TBL, Values, ID + "=?", new String[]{album_id + ""});
            }
        } else {
            db.delete(ALBUMS_TBL, ID + "=?", new String[]{album_id + ""});
        }
    }


    /***
     * Sets an artist track count
     * @param artistID the artist id
     * @param trackCount the tack count for that artist
     */
    public void setArtistTrackCount(long artistID, long trackCount) {
        SQLiteDatabase db = getDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(ARTIST_TRACKS, trackCount);
        db.update(ARTISTS_TBL, updatedValues, ID + " = ?",
                new String[]{String.valueOf(artistID)});
        updatedValues.clear();
    }

    /***
     *  Sets an album track count
     * @param albumID the album id
     * @param trackCount the songs count in that album
     */
    public void setAlbumSongCount(long albumID, long trackCount) {
        SQLiteDatabase db = getDatabase();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(NUMSONGS, trackCount);
        db.update(ALBUMS_TBL, updatedValues, ID + " = ?",
                new String[]{String.valueOf(albumID)});
        updatedValues.clear();
    }


    /***
     *  Inserts genres to DB
     */
    public void insertGenres(Cursor c) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        //add genres
        CharsetHelper charsetHelper = new CharsetHelper(context.getApplicationContext());
        try {
            ContentValues toInsert = new ContentValues();
            int len = c.getCount();
            // Genre names pass through CharsetHelper.fixEncoding before being stored. The
            // ContentValues object is reused, and every key is overwritten on each row.
            for (int i = 0; i < len; i++) {
                c.moveToPosition(i);
                String genreName;
                toInsert.put(ID, c.getString(0));
                genreName = charsetHelper.fixEncoding(c.getString(1));
                toInsert.put(GENRE_NAME, genreName);
                db.insert(GENRES_TBL, null, toInsert);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /***
     *   Inserts artists to DB
     * @param artistsCursor
     * @param artistSongCountSparseIntArray
     */
    public void insertArtists(Cursor artistsCursor, SparseIntArray artistSongCountSparseIntArray) {
        try {


            SQLiteDatabase db = getDatabase();

            db.beginTransactionNonExclusive();

            try {
                // The ContentValues object is reused between rows; if a later artist has a null
                // name, the previous artist's name stays in it and is written again.
                ContentValues toInsert = new ContentValues();
                int len = artistsCursor.getCount();
                CharsetHelper charsetHelper = new CharsetHelper(context.getApplicationContext());
                for (int i = 0; i < len; i++) {
                    artistsCursor.moveToPosition(i);

                    String name;
                    // SparseIntArray.get returns 0 for a missing key, but only artists present in
                    // the map are inserted, so num is always a real count.
                    int num = artistSongCountSparseIntArray.get(artistsCursor.getInt(0));
                    if (artistSongCountSparseIntArray.indexOfKey(artistsCursor.getInt(0)) > -1) {
                        toInsert.put(ID, artistsCursor.getString(0));
                        name = artistsCursor.getString(1);
                        if (name != null) {
                            if (name.equals("<unknown>")) {
                                name = context.getResources().getString(ResHelper.getStringId("unknown_artist"));
                            }
                            name = charsetHelper.fixEncoding(name);
                            toInsert.put(ARTIST, name);
                        }

                        toInsert.put(ARTIST_ALBUMS, artistsCursor.getString(2));
                        toInsert.put(ARTIST_TRACKS, num);

                        db.insert(ARTISTS_TBL, null, toInsert);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * merges current's DB artist table record with the given artist cursor
     * @param artistsCursor artists cursor
     * @param artistSongCountSparseIntArray
     * @param cursorArraySongCount
     */
    public void mergeArtists(Cursor artistsCursor, SparseIntArray artistSongCountSparseIntArray, SparseIntArray cursorArraySongCount) {

        try {
            SQLiteDatabase db = getDatabase();

            db.beginTransactionNonExclusive();

            try {
                ContentValues toInsert;
                if (artistsCursor.moveToFirst()) {
                    int artistId;
                    int artistId_Index = artistsCursor.getColumnIndex(ID);
                    do {
                        artistId = artistsCursor.getInt(artistId_Index);
                        boolean contextNewCursor = artistSongCountSparseIntArray.indexOfKey(artistId) > -1;
                        boolean containsId = cursorArraySongCount.indexOfKey(artistId) > -1;
                        // An artist seen both in the database counts and in the new counts is
                        // updated with the sum of the two. For example, 4 existing tracks plus 3
                        // new ones are stored as 7. An artist known only to the new counts is
                        // inserted, and one known only to the database counts is left untouched.
                        if (containsId
                                && contextNewCursor) {
                            int numSongsFromDbCursor = artistSongCountSparseIntArray.get(artistId);
                            int numSongsFromContextCursor = cursorArraySongCount.get(artistId);
                            int numSongsTotal = numSongsFromDbCursor + numSongsFromContextCursor;
                            toInsert = toArtistValues(artistsCursor, numSongsTotal);
                            //update db record
                            db.update(ARTISTS_TBL, toInsert, ID + " = " + artistsCursor.getInt(0), null);
                        } else if (containsId) {
                            toInsert = toArtistValues(artistsCursor, cursorArraySongCount.get(artistId));
                            db.insert(ARTISTS_TBL, null, toInsert);
                        }
                    } while (artistsCursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * Inserts albums to DB
     * @param albumsCursor albums cursor
     * @param albumSongCountSparseIntArray the songs count of each album
     */
    public void insertAlbums(Cursor albumsCursor, SparseIntArray albumSongCountSparseIntArray) {
        SQLiteDatabase db = getDatabase();
        db.beginTransactionNonExclusive();
        CharsetHelper charsetHelper = new CharsetHelper(context.getApplicationContext());
        try {
            // toInsert is reused between rows; when an artist name is null, ARTIST keeps the
            // previous album's value.
            ContentValues toInsert = new ContentValues();
            int len = albumsCursor.getCount();
            for (int i = 0; i < len; i++) {
                albumsCursor.moveToPosition(i);
                int albumId = albumsCursor.getInt(0);
                // Only albums that have a song count are inserted; art paths that no longer exist
                // on disk are stored as null.
                if (albumSongCountSparseIntArray.indexOfKey(albumId) > -1) {
                    toInsert.put(ID, albumId);
                    toInsert.put(ALBUM, albumsCursor.getString(1));
                    if (albumsCursor.getString(2) != null) {
                        if (new File(albumsCursor.getString(2)).exists()) {
                            toInsert.put(ALBUM_ART, albumsCursor.getString(2));
                        } else {
                            toInsert.putNull(ALBUM_ART);
                        }
                    } else {
                        toInsert.putNull(ALBUM_ART);
                    }
                    String artistName = albumsCursor.getString(3);
                    if (artistName != null) {
                        if (artistName.equals("<unknown>")) {
                            toInsert.put(ARTIST, context.getResources().getString(ResHelper.getStringId("unknown_artist")));
                        } else {
                            toInsert.put(ARTIST, charsetHelper.fixEncoding(artistName));
                        }
                    }
                    toInsert.put(MAXYEAR, albumsCursor.getInt(4));
                    toInsert.put(NUMSONGS, albumSongCountSparseIntArray.get(albumId));
                    db.insert(ALBUMS_TBL, null, toInsert);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /***
     * Inserts default Equalizers definations to the EQUALIZER_ Table
     * @param sqLiteDatabase the database to use
     */
    public void insertDefaultEqualizerPresets(SQLiteDatabase sqLiteDatabase) {
        insertEqualizerPreset(sqLiteDatabase, "Manual", 1100, 1100, 1100, 1100, 1100, 1100, 1100, 1100, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Default", 1100, 1100, 1100, 1100, 1100, 1100, 1100, 1100, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Acoustic", 1504, 1261, 946, 865, 1475, 1681, 1722, 1431, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Bass Boost", 2000, 1758, 1520, 1306, 889, 1100, 1100, 1100, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Bass & Treble Boost", 2000, 1932, 1540, 946, 1241, 1370, 1879, 2000, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Classical", 1100, 1100, 1100, 1100, 986, 958, 841, 708, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Dance", 1479, 1698, 1302, 837, 902, 1100, 954, 718, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Electro", 2000, 1625, 1952, 780, 352, 1783, 1885, 1479, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Heavy Metal", 1831, 1366, 885, 1738, 2000, 1851, 736, 942, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Jazz", 1669, 1285, 1100, 724, 542, 796, 1221, 1746, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Pop", 800, 978, 1100, 1588, 1815, 1580, 1297, 910, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Rap", 397, 1100, 1831, 740, 340, 1516, 1746, 562, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Rock", 1265, 1431, 838, 189, 348, 768, 1407, 1512, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Treble Boost", 1100, 1100, 1100, 1306, 1499, 1673, 1871, 2000, 550, 0, 0, 5);
        insertEqualizerPreset(sqLiteDatabase, "Techno", 1688, 865, 750, 607, 805, 805, 1100, 1310, 550, 0, 0, 5);
    }


    /***
     * Insert an Equalizer presets
     * @param sqLiteDatabase the database
     * @param name the preset name
     * @param eqB the first bend EQ value
     * @param eq2 the second bend EQ value
     * @param eq3 the third bend EQ value
     * @param eq4 the fourth bend EQ value
     * @param eq5 the fifth bend EQ value
     * @param eq6 the sixth bend EQ value
     * @param eq7 the seventh bend EQ value
     * @param eq8 the eighth bend EQ value
     * @param power the values power
     * @param height the values height
     * @param bass the bass mult value
     * @param balans the balances value
     */
    public void insertEqualizerPreset(SQLiteDatabase sqLiteDatabase, String name, int eqB, int eq2, int eq3, int eq4, int eq5, int eq6, int eq7, int eq8, int power, int height, int bass, int balans) {
        ContentValues list = new ContentValues();

        list.put(EQ_NAME, name);
        list.put(EQ_1, eqB);
        list.put(EQ_2, eq2);
        list.put(EQ_3, eq3);
        list.put(EQ_4, eq4);
        list.put(EQ_5, eq5);
        list.put(EQ_6, eq6);
        list.put(EQ_7, eq7);
        list.put(EQ_8, eq8);
        // The column key here is "POWER " with a trailing space, not the POWER constant;
        // updateEqualizerPreset uses the same literal.
        list.put("POWER ", power);
        list.put(HEIGHT, height);
        list.put(BASS, bass);
        list.put(BALANS, balans);
        sqLiteDatabase.insert(EQUALIZER_TBL, null, list);
    }


    /***
     * Inserts the default visualizer presets
     * @param sqLiteDatabase the database to use
     */
    public void insertVisualizerDefaults(SQLiteDatabase sqLiteDatabase) {
        insertVisualizerPreset(sqLiteDatabase, "Manual", 0, 1, 1, 1, 31, -16711896, -33024, -256, -33024, -51968, -32768, 229, 0, 0, 0, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Default", 0, 1, 1, 1, 31, -16711896, -33024, -256, -33024, -51968, -32768, 229, 0, 0, 0, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 1", 0, 1, 1, 0, 87, -65323, -16711756, -256, -65536, -7995392, -1, 255, 1, 1, 1, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 2", 0, 1, 1, 0, 87, -65536, -3840, -16777216, -1, -65436, -197380, 255, 0, 1, 0, 1, 0, 0);
        insertVisualizerPreset(sqLiteDatabase, "Preset 3", 8, 1, 1, 1, 19, -65323, -1, -11927552, -65536, -11730944, -11264, 255, 1, 0, 0, 0, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 4", 0, 1, 1, 0, 87, -65536, -3840, -16711747, -16755201, -16777216, -1, 255, 1, 1, 1, 0, 0, 0);
        insertVisualizerPreset(sqLiteDatabase, "Preset 5", 10, 1, 1, 1, 21, -16711896, -33024, -256, -33024, -3003904, -65536, 203, 1, 0, 0, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 6", 0, 1, 0, 1, 61, -16711896, -43008, -256, -33024, -12408344, -32768, 255, 0, 0, 1, 1, 0, 0);
        insertVisualizerPreset(sqLiteDatabase, "Preset 7", 0, 1, 1, 0, 66, -16746497, -16714671, -16737720, -13312, -5888, -3342592, 255, 1, 0, 1, 1, 0, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 8", 0, 1, 1, 1, 29, -1280, -16711756, -256, -37632, -6804480, -1, 203, 1, 1, 1, 0, 0, 0);
        insertVisualizerPreset(sqLiteDatabase, "Preset 9", 8, 1, 1, 1, 27, -16738031, -1, -9109506, -10813696, -16776961, -16721153, 255, 1, 0, 1, 1, 0, 0);
        insertVisualizerPreset(sqLiteDatabase, "Preset 10", 0, 1, 1, 0, 61, -65536, -3840, -16711747, -16755201, -16777216, -1, 229, 1, 0, 0, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 11", 0, 1, 1, 1, 41, -16738031, -524082, -9903617, -13356801, -4652801, -1, 229, 1, 0, 0, 0, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 12", 0, 1, 1, 0, 87, -16738031, -467968, -65389, -10604289, -16711747, -16711692, 227, 1, 0, 0, 1, 0, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 13", 0, 1, 1, 0, 73, -16711742, -3840, -197380, -65446, -10223577, -1, 228, 0, 0, 0, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 14", 0, 1, 1, 1, 41, -16738031, -524288, -16711709, -53077, -11599801, -1, 228, 1, 0, 0, 0, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 15", 0, 1, 1, 1, 61, -16738031, -524288, -4864, -65384, -524529, -1, 255, 0, 0, 0, 0, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 16", 0, 1, 1, 0, 76, -65536, -3840, -16777216, -1, -65436, -65536, 255, 1, 0, 0, 1, 1, 0);
        insertVisualizerPreset(sqLiteDatabase, "Preset 17", 0, 1, 1, 0, 76, -65536, -3840, -16777216, -1, -56320, -65536, 255, 0, 0, 0, 1, 0, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 18", 0, 1, 1, 0, 76, -65536, -3840, -16777216, -1, -20736, -65536, 255, 0, 0, 0, 1, 0, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 19", 0, 1, 1, 0, 76, -65536, -3840, -16777216, -1, -16711761, -65536, 255, 0, 0, 0, 1, 0, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 20", 0, 1, 1, 1, 46, -5066062, -1, -10592674, -3947581, -13355980, -65536, 255, 1, 1, 1, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 21", 0, 1, 1, 1, 41, -13312, -3565312, -256, -2185216, -8561664, -1, 255, 0, 1, 1, 1, 1, 1);
        insertVisualizerPreset(sqLiteDatabase, "Preset 22", 0, 1, 1, 0, 56, -16746497, -16729601, -16777216, -13312, -5888, -65536, 255, 0, 1, 1, 0, 1, 1);
    }


    /***
     * Deletes a song in the background
     * @param songId the song id
     */
    public void deleteSong(Long songId) {
        ArrayList<Long> songList = new ArrayList<>();
        songList.add(songId);
        deleteSongsAsync(songList);
    }

    /***
     * Deletes the given songs in the background
     * @param songs the song ids
     */
    public void deleteSongsAsync(ArrayList songs) {
        // Null or empty lists start no task.
        if (songs != null && songs.size() > 0) {
            new SaveListTask(this).execute(songs);
        }
    }


    /**
     * Updates the lyrics of a song in the database,
     * adding the lyrics column first if it is missing
     *
     * @param songID             Song Id
     * @param unsyncedLyricsText unsynced lyrics of that song
     */
    public void updateLyrics(Long songID, String unsyncedLyricsText) {
        SQLiteDatabase db = getDatabase();
        boolean ended = false;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(LYRICS_TEXT, unsyncedLyricsText);
            // If the update throws because the lyrics column is absent, the transaction is ended
            // early. The column is then added, and when it was really added the method calls
            // itself once more. When the column already existed, the call returns without writing.
            try {
                db.update(SONGS_TBL, values, ID + " = " + songID, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
                // This early endTransaction takes the place of the finally block's endTransaction
                // for the same transaction.
                db.endTransaction();
                ended = true;
                boolean comp = addColumnIfMissing(SONGS_TBL, LYRICS_TEXT, "TEXT");
                if (comp) {
                    updateLyrics(songID, unsyncedLyricsText);
                }
                return;
            }
            db.setTransactionSuccessful();
        } finally {
            if (!ended) {
                db.endTransaction();
            }
        }
    }


    /***
     * Insert an Equalizer presets to the current EQUALIZER_ Table
     * @param name the value
     * @param eq1 the first bend EQ value
     * @param eq2 the second bend EQ value
     * @param eq3 the third bend EQ value
     * @param eq4 the fourth bend EQ value
     * @param eq5 the fifth bend EQ value
     * @param eq6 the sixth bend EQ value
     * @param eq7 the seventh bend EQ value
     * @param eq8 the eighth bend EQ value
     */
    public void saveEqualizerPreset(String name, int eq1, int eq2, int eq3, int eq4, int eq5, int eq6, int eq7, int eq8, int power, int height, int bas, int bal) {
        SQLiteDatabase sqLiteDatabase = getDatabase();
        insertEqualizerPreset(sqLiteDatabase, name, eq1, eq2, eq3, eq4, eq5, eq6, eq7, eq8, power, height, bas, bal);

    }

    /***
     * Updates an Equalizer preset, retrying shortly on the main thread if it fails
     */
    public void updateEqualizerPreset(String name, int eq1, int eq2, int eq3, int eq4, int eq5, int eq6, int eq7, int eq8, int power, int height, int bas, int bal) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues cv = new ContentValues();
            cv.put(EQ_NAME, name);
            cv.put(EQ_1, eq1);
            cv.put(EQ_2, eq2);
            cv.put(EQ_3, eq3);
            cv.put(EQ_4, eq4);
            cv.put(EQ_5, eq5);
            cv.put(EQ_6, eq6);
            cv.put(EQ_7, eq7);
            cv.put(EQ_8, eq8);
            cv.put("POWER ", power);
            cv.put(HEIGHT, height);
            cv.put(BASS, bas);
            cv.put(BALANS, bal);
            db.update(EQUALIZER_TBL, cv, EQ_NAME + " = ?", new String[]{String.valueOf(name)});
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the same update is posted again to the main looper after 100 ms through
            // UpdateEqualizerRunnable, so repeated failures keep posting further retries.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new UpdateEqualizerRunnable(this, name, eq1, eq2, eq3, eq4, eq5, eq6, eq7, eq8, power, height, bas, bal), 100L);
        }
    }

    public void saveVisualizerPreset(String name, int rectL, int gradT, int gradS, int probil,
                                     int colS1, int colN1, int colN2, int colN3, int colL1, int colL2, int colL3,
                                     int alfa, int picT, int picCol1, int picCol2, int picCol3, int picCol4, int picCol5) {
        SQLiteDatabase sqLiteDatabase = getDatabase();
        insertVisualizerPreset(sqLiteDatabase, name, rectL, gradT, gradS, probil, colS1, colN1, colN2, colN3, colL1, colL2, colL3,
                alfa, picT, picCol1, picCol2, picCol3, picCol4, picCol5);

    }

    /***
     * Creates songs/genres relationships
     * @param genreIds the genres Ids list
     * @param genreSongIds the songs Ids list
     */
    public void linkSongsToGenres(ArrayList<Integer> genreIds, ArrayList<Integer> genreSongIds) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            // The loop runs over the song id list; genreIds must be at least as long, otherwise
            // the loop throws, the error is logged and nothing is committed.
            int len = genreSongIds.size();
            for (int i = 0; i < len; i++) {
                ContentValues localContentValues2 = new ContentValues();
                localContentValues2.put(SONG_ID, genreSongIds.get(i));
                localContentValues2.put(GENRE_ID, genreIds.get(i));
                database.insert(GENRE_MEMBERS_TBL, null, localContentValues2);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }


    public void saveState(HashMap<String, String> map) {
        if (map.size() > 0) {
            SQLiteDatabase db = getDatabase();
            ContentValues cv;
            Cursor mCursor;
            for (String key : map.keySet()) {
                // Each key is looked up and then updated or inserted, one key at a time and
                // outside any transaction, so saved_state_tbl holds at most one row per key
                // written here.
                mCursor = db.rawQuery("SELECT  * FROM " + SAVED_STATE_TBL + " WHERE " + SAVE_TITLE + " = ?", new String[]{String.valueOf(key)});
                if (mCursor.getCount() > 0) {
                    cv = new ContentValues();
                    cv.put(SAVE_VALUE, map.get(key));
                    db.update(SAVED_STATE_TBL, cv, SAVE_TITLE + " = ?", new String[]{String.valueOf(key)});
                } else {
                    cv = new ContentValues();
                    cv.put(SAVE_TITLE, key);
                    cv.put(SAVE_VALUE, map.get(key));
                    db.insert(SAVED_STATE_TBL, null, cv);
                }

                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
    }

    /***
     * Saves the playback state in the background
     * @param map (key, value) pairs to save
     */
    public void saveStateAsync(HashMap map) {
        // Runs on the single-thread executor, so saves are applied one after another in the order
        // they were submitted.
        submitTask(new SnapshotSaveTask(this, map));
    }

    /***
     * Retries a failed state save on the executor after 100 ms
     */
    void sendPendingSnapshotSaveTask(final SnapshotSaveTask task) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                submitTask(task);
            }
        }, 100L);
    }

    public void recreateGenreTables(boolean drop) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + GENRES_TBL);
            createGenresTable(db);
            // The members table is kept unless drop is true, so existing links can refer to genre
            // ids that are no longer present.
            if (drop) {
                db.execSQL("DROP TABLE IF EXISTS " + GENRE_MEMBERS_TBL);
                createGenreMembersTable(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /***
     *  Reorder the songs of a turn
     * @param supportIDs the song ids
     * @param supportNewPositions the new positions of the songs in the turn
     * @param selectQueVeId the turn id
     */
    public void updateTurnSupportPositions(long[] supportIDs, int[] supportNewPositions, int selectQueVeId) {
        SQLiteDatabase db = getDatabase();
        int len = supportIDs.length;

        db.beginTransaction();
        try {

            for (int index = 0; index < len; index++) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("position", supportNewPositions[index]);
                // Rows are matched by song id within the turn, so every copy of a song in that
                // turn receives the same new position.
                db.update("turn_support_tbl", localContentValues, "song_id = ? AND turn_id = ?", new String[]{
                        String.valueOf(supportIDs[index]), String.valueOf(selectQueVeId)});
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    public void updateTurnSupportStatus(long[] supportIDs, int[] positions, int[] statuses, int playValue) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {

            for (int index = 0; index < supportIDs.length; index++) {
                ContentValues toInsert = new ContentValues();
                toInsert.put(POSITION, positions[index]);
                toInsert.put(STATUS, statuses[index]);
                toInsert.put(PLAY, playValue);
                // Unlike the position update, this one matches on the support row id, so repeated
                // songs in a turn are handled one by one.
                db.update(TURN_SUPPORT_TBL, toInsert, TURN_SUPPORT_ID + " = ? ", new String[]{
                        String.valueOf(supportIDs[index])});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /***
     *  Insert songs to songs_tbl
     * @param mTracks the songs list
     * @return the inserted items ids
     */
    public long[] insertSongs(ArrayList<ContentValues> mTracks) {
        SQLiteDatabase db = getDatabase();
        int len = mTracks.size();
        long[] insertedIdsArray = new long[len];
        db.beginTransactionNonExclusive();
        try {
            for (int index = 0; index < insertedIdsArray.length; index++) {
                // If one insert throws, the transaction is rolled back but the returned array
                // still holds the ids written before the failure, and zeros after it.
                insertedIdsArray[index] = db.insert("songs_tbl", null, mTracks.get(index));
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return insertedIdsArray;
    }


    /***
     * Adds the given songs to a turn (clearing it first if it is the queue),
     * and assigns the new source type and the new source name/id
     * @param resetSource whether it should reset the source details
     * @param sourceType the new source type
     * @param songIDs     the list of track ids to insert
     * @param turnID       the turn to insert the track to
     * @param supportNewPositions   the order of inserted id between other turn tracks
     * @param status       the status of the inserted rows
     * @param play        the play value of the inserted rows
     */
    public long[] replaceTurnSongs(boolean resetSource, int sourceType, long[] songIDs, int turnID, int[] supportNewPositions, int status, int play) {
        SQLiteDatabase db = getDatabase();
        int len = songIDs.length;
        long[] inserted = new long[len];
        db.beginTransaction();
        try {
            // Only the queue (turn 0) is emptied before the insert; other turns keep their rows
            // and gain the new ones.
            if (turnID == 0) {    //delete all records from turn_support if its queue
                db.delete(TURN_SUPPORT_TBL, SELECTQUEVEID + " = ?", new String[]{String.valueOf(turnID)});
            }
            if (resetSource) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("turn_from", TURN_TYPE_FROM_NONE);
                localContentValues.putNull("turn_from_str");
                db.update("turn_tbl", localContentValues, "turn_id = " + turnID, null);
            } else {
                String sourceName = null;
                // As in updateTurnSource, the id is the one the source list recorded.
                switch (sourceType) {
                    case TURN_TYPE_FROM_ALBUM:
                        sourceName = String.valueOf(NowPlayingFragment.sourceId);
                        break;
                    case TURN_TYPE_FROM_ARTIST:
                        sourceName = String.valueOf(NowPlayingFragment.sourceId);
                        break;
                    case TURN_TYPE_FROM_GENRE:
                        sourceName = String.valueOf(NowPlayingFragment.sourceId);
                        break;
                    case TURN_TYPE_FROM_SMART:
                        // This reads currentSmartListName, while updateTurnSource falls back to
                        // the folder being browsed (currentFolderPath).
                        sourceName = ActivityMain.currentSmartListName;
                        break;
                    case TURN_TYPE_FROM_YEAR:
                        sourceName = String.valueOf(NowPlayingFragment.sourceId);
                        break;
                }
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(TURN_FROM, sourceType);
                localContentValues.put(TURN_FROM_STR, sourceName);

                db.update(TURN_TBL, localContentValues, SELECTQUEVEID + " = " + turnID, null);
            }

            // supportNewPositions must be at least as long as songIDs, otherwise the loop throws
            // and the transaction, including the queue clear, is rolled back.
            for (int index = 0; index < len; index++) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("song_id", songIDs[index]);
                localContentValues.put("turn_id", turnID);
                localContentValues.put("position", supportNewPositions[index]);
                localContentValues.put("status", status);
                localContentValues.put("play", play);
                // The row id is cast to int before being stored in the long array, so ids above
                // Integer.MAX_VALUE would wrap.
                inserted[index] = ((int) db.insert(TURN_SUPPORT_TBL, null, localContentValues));
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        return inserted;
    }


    /**
     * pos holds song ids; playlistOrder gives each song's position and must be at least as long as
     * pos.
     */
    public long[] insertTurnSupportRows(long[] pos, int selectQueVeId, int[] playlistOrder, int status, int playValue) {
        SQLiteDatabase db = getDatabase();
        int len = pos.length;
        long[] inserted = new long[len];
        db.beginTransaction();
        try {
            for (int index = 0; index < len; index++) {
                ContentValues toInsert = new ContentValues();
                toInsert.put(SONG_ID, pos[index]);
                toInsert.put(SELECTQUEVEID, selectQueVeId);
                toInsert.put(POSITION, playlistOrder[index]);
                toInsert.put(STATUS, status);
                toInsert.put(PLAY, playValue);
                inserted[index] = db.insert(TURN_SUPPORT_TBL, null, toInsert);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return inserted;
    }

    /***
     * Deletes the given turn support rows
     * @param supportIDs the turn support ids
     */
    public void deleteTurnSupportRows(ArrayList supportIDs) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Iterator iterator = supportIDs.iterator();
            while (iterator.hasNext()) {
                // Each element must be a Long, since it is cast before being used as a key.
                db.delete(TURN_SUPPORT_TBL, TURN_SUPPORT_ID + " = ? ",
                        new String[]{String.valueOf((Long) iterator.next())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int setTurnOpen(int turnId, int isOpen) {
        SQLiteDatabase db = getDatabase();
        ContentValues toUpdate = new ContentValues();
        toUpdate.put(TURN_IS_OPEN, isOpen);
        return db.update(TURN_TBL, toUpdate, SELECTQUEVEID + " = " + turnId, null);
    }

    /***
     * Updates an Visualizer presets
     */
    public int updateVisualizerPreset(String name, int rectL, int gradT, int gradS, int probil,
                                      int colS1, int colN1, int colN2, int colN3, int colL1, int colL2, int colL3,
                                      int alfa, int picT, int picCol1, int picCol2, int picCol3, int picCol4, int picCol5) {
        SQLiteDatabase db = getDatabase();
        ContentValues cv = new ContentValues();
        cv.put(VISUALIZATOR_NAME, name);
        cv.put(RECTANG_LINE, rectL);
        cv.put(GRAD_FILL, gradT);
        cv.put(GRAD_STROKE, gradS);
        cv.put(PROBIL, probil);
        cv.put(COLOR_NUMBER, colS1);
        cv.put(COLOR_1, colN1);
        cv.put(COLOR_2, colN2);
        cv.put(COLOR_3, colN3);
        cv.put(COLOR_4, colL1);
        cv.put(COLOR_5, colL2);
        cv.put(COLOR_6, colL3);
        cv.put(ALFA, alfa);
        cv.put(PIC_VISIBLE, picT);
        cv.put(PIC_COLOR_1, picCol1);
        cv.put(PIC_COLOR_2, picCol2);
        cv.put(PIC_COLOR_3, picCol3);
        cv.put(PIC_COLOR_4, picCol4);
        cv.put(PIC_COLOR_5, picCol5);

        return db.update(VISUALIZATOR_TBL, cv, VISUALIZATOR_NAME + " = ?", new String[]{String.valueOf(name)});
    }

    /***
     * Returns a cursor of all songs for a given album
     * @param albumID the album id
     * @param sortOrder the sort order
     * @return the cursor
     */

    public Cursor getSongsByAlbumIdCursor(int albumID, String sortOrder) {

        Cursor mCursor;
        mCursor = getDatabase().query(SONGS_TBL, new String[]{ID, TITLE, ARTIST_ID, ALBUM_ID, DATA, DURATION
                        , DISPLAY_NAME, ARTIST, ALBUM, ISFAVORITE, DATEADDED, FILEDATE, LISTING_COUNT, RECENTLY_PLAYED
                        , YEAR, TRACK, ADDED_TO_DATABASE}
                , ALBUM_ID + "=?", new String[]{String.valueOf(albumID)}, null, null, sortOrder);

        return (mCursor != null) ? mCursor : null;

    }


    /**
     * Get the maximum turn order
     *
     * @return turn order
     */

    public int getMaxTurnOrder() {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(TURN_TBL, new String[]{"MAX(" + TURN_ORDER + ")"}, null, null, null, null, null);
        int order = 0;
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            order = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return order;
    }

    /**
     * Get the order of a turn
     *
     * @param id the turn id
     * @return turn order
     */

    public int getTurnOrder(int id) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(TURN_TBL, new String[]{TURN_ORDER}, SELECTQUEVEID + " =" + id, null, null, null, null);
        int order = 0;
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            order = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return order;
    }

    /**
     * Get the highest song position in a turn
     *
     * @param turnID the turn id
     * @return the highest position
     */
    public int getMaxTurnPosition(int turnID) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(TURN_SUPPORT_TBL, new String[]{"MAX(" + POSITION + ")"}, SELECTQUEVEID + " = " + turnID, null, null, null, null);
        int position = 0;
        // MAX over no rows returns one null row, which getInt reads as 0, so an empty turn reports
        // 0.
        if ((cursor != null) && (cursor.moveToFirst())) {
            position = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return position;
    }


    /***
     * Returns artist track count
     * @param id the artist ID
     * @return artist track count
     */
    public int getArtistTrackSum(long id) {
        int numTracks = 0;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(ARTISTS_TBL, new String[]{ARTIST_TRACKS},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // _id is not unique in this table, so all rows with the id are added together.
        if (cursor.moveToFirst()) {
            do {
                long trackumCount = cursor.getLong(cursor.getColumnIndex(ARTIST_TRACKS));
                numTracks += trackumCount;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return numTracks;
    }

    /***
     *  Returns album track count
     * @param id the album ID
     * @return the album track count
     */
    public int getAlbumSongSum(long id) {
        int l = 0;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(ALBUMS_TBL, new String[]{NUMSONGS},
                "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // Sums across any duplicate _id rows.
        if (cursor.moveToFirst()) {
            do {
                long count = cursor.getLong(cursor.getColumnIndex(NUMSONGS));
                l += count;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return l;
    }

    /***
     * Returns total number of songs in song table
     * @return the total number of songs
     */
    public int getSongCount() {
        long numRows = 0;
        try {
            numRows = DatabaseUtils.queryNumEntries(getDatabase(), SONGS_TBL);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return (int) numRows;
    }

    /***
     * Returns total number of artists in artists table
     * @return the total number of artists
     */
    public int getArtistCount() {
        long numRows = 0;
        try {
            numRows = DatabaseUtils.queryNumEntries(getDatabase(), ARTISTS_TBL);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return (int) numRows;
    }

    /***
     * Returns total number of folders in folders table
     * @return the total number of folders
     */
    public int getFolderCount() {
        long numRows = 0;
        try {
            numRows = DatabaseUtils.queryNumEntries(getDatabase(), FOLDERS_TBL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) numRows;
    }

    /***
     * Returns total number of turns in turn table
     * @return the total number of turns
     */
    public int getTurnCount() {
        long numRows = 0;
        try {
            numRows = DatabaseUtils.queryNumEntries(getDatabase(), TURN_TBL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) numRows;
    }

    /***
     * Returns total number of presets in equalizer table
     * @return the total number of presets
     */
    public int getEqualizerCount(SQLiteDatabase sqLiteDatabase) {
        long numRows = 0;
        try {
            numRows = DatabaseUtils.queryNumEntries(sqLiteDatabase, EQUALIZER_TBL);
        } catch (Exception e) {
            // Any failure, such as a missing table, counts as empty, so defaults will be inserted.
            return 0;
        }
        return (int) numRows;
    }

    public int getVisualizerCount(SQLiteDatabase sqLiteDatabase) {
        long numRows = 0;
        try {
            numRows = DatabaseUtils.queryNumEntries(sqLiteDatabase, VISUALIZATOR_TBL);
        } catch (Exception e) {
            return 0;
        }
        return (int) numRows;
    }

    /***
     * Drop and recreate equalizer table
     */
    public void resetEqualizer() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + EQUALIZER_TBL);
            createEqualizerTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void resetVisualizer() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + VISUALIZATOR_TBL);
            createVisualizerTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /***
     * Drop and recreate albums table
     */
    public void resetAlbums() {
        // The drop uses the database field directly and the recreate uses getDatabase(); neither
        // runs inside a transaction.
        database.execSQL("DROP TABLE IF EXISTS " + ALBUMS_TBL);
        createAlbumsTable(getDatabase());
    }

    public void resetFolders() {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + FOLDERS_TBL);
            createFoldersTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor getFoldersCursor() {
        return getDatabase().rawQuery("SELECT * FROM " + FOLDERS_TBL, new String[]{});
    }

    public List<String> getFolderList() {
        Cursor cursor = getFoldersCursor();
        // getCount is called before the null check, so that check never protects this line.
        List list = new ArrayList(cursor.getCount());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(FOLDER)));
            }
            cursor.close();
        }
        return list;
    }


    /***
     * Return a given queve title
     * @param quevee the quevee id
     * @return the quevee title
     */
    public String getTurnName(int quevee) {
        SQLiteDatabase db = getDatabase();
        String title = null;
        Cursor cursor = db.query(TURN_TBL, new String[]{TURN},
                SELECTQUEVEID + "=?", new String[]{String.valueOf(quevee)}, null, null, null, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            title = cursor.getString(cursor.getColumnIndex(TURN));
        }
        if (cursor != null) {
            cursor.close();
        }
        return title;
    }

    /***
     * Return a cursor of all turns ordered by id
     * @return the turns cursor
     */
    public Cursor getAllTurnsCursor() {
        // Includes closed turns, ordered by id rather than by display order.
        String selectQuery = "SELECT * FROM " + TURN_TBL + " ORDER BY " + SELECTQUEVEID;
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    /***
     * Return a cursor of the open turns in display order
     * @return the turns cursor
     */

    public Cursor getOpenTurnsCursor() {
        // Only open turns, in display order.
        String selectQuery = "SELECT * FROM " + TURN_TBL + " WHERE " + TURN_IS_OPEN + " =1 ORDER BY " + TURN_ORDER;
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    /***
     * Returns the source of a turn
     * @param turnID the turn id
     * @return the source type (-1 if unknown) and the source name
     */
    public Object[] getTurnSource(int turnID) {
        Cursor cursor = getDatabase().query(TURN_TBL, new String[]{TURN_FROM, TURN_FROM_STR},
                SELECTQUEVEID + " = " + turnID, null, null, null, null);
        int sourceType = -1;
        String sourceName = null;
        if ((cursor != null) && (cursor.moveToFirst())) {
            int columnCount = cursor.getColumnCount();
            int typeIndex = cursor.getColumnIndex(TURN_FROM);
            int nameIndex = cursor.getColumnIndex(TURN_FROM_STR);
            // Column indexes are checked before reading, so a row without the source columns
            // reports type -1 and a null name.
            if (typeIndex >= 0 && typeIndex < columnCount) {
                sourceType = cursor.getInt(typeIndex);
            }
            if (nameIndex >= 0 && nameIndex < columnCount) {
                sourceName = cursor.getString(nameIndex);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return new Object[]{sourceType, sourceName};
    }

    /**
     * Returns a cursor of the songs of a turn, ordered by position
     *
     * @param turnID the turn id
     * @return the cursor, null on error
     */
    public Cursor getTurnSongsCursor(int turnID) {
        Cursor cursor;
        try {
            // The inner join drops support rows whose song is no longer in songs_tbl; the left
            // join keeps songs that have no album row, with null art.
            cursor = getDatabase().rawQuery("SELECT songs_tbl.*, turn_support_tbl.*, albums_tbl.album_art FROM songs_tbl INNER JOIN turn_support_tbl ON songs_tbl._id=turn_support_tbl.song_id LEFT JOIN albums_tbl ON songs_tbl.album_id = albums_tbl._id WHERE turn_support_tbl.turn_id=? ORDER BY turn_support_tbl.position ASC",
                    new String[]{String.valueOf(turnID)});
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        return (cursor != null) ? cursor : null;
    }

    public void deleteTurnSupportRow(int supportID) {
        SQLiteDatabase db = getDatabase();
        db.delete(TURN_SUPPORT_TBL, TURN_SUPPORT_ID + " = ? ", new String[]{String.valueOf(supportID)});
    }

    /***
     * Removes all songs from a turn
     * @param turnID the turn id
     */
    public void clearTurn(int turnID) {
        getDatabase().delete(TURN_SUPPORT_TBL, SELECTQUEVEID + " = ?", new String[]{String.valueOf(turnID)});
    }

    /***
     * returns a cursor of all genres with song counts
     */
    public Cursor getGenresWithCountCursor(String sort) {
        // sort is appended straight after GROUP BY, so it must begin with a space, for example "
        // ORDER BY 2". Genres with no linked songs do not appear in the result.
        String selectQuery = "SELECT a." + ID + ", a." + GENRE_NAME + ", COUNT(song_id) FROM " + GENRES_TBL
                + " AS a INNER JOIN " + GENRE_MEMBERS_TBL
                + " AS b ON a." + ID + "=b.genre_id "
                + " INNER JOIN " + SONGS_TBL
                + " AS c ON b.song_id=c." + ID
                + " GROUP BY b.genre_id" + sort;
        Cursor c = getDatabase().rawQuery(selectQuery, new String[]{});
        return c;
    }

    public int getGenreCount() {
        Cursor c = getGenresWithCountCursor("");
        int count = c.getCount();
        c.close();
        return count;
    }

    /***
     * returns the genre songs cursor
     */
    public Cursor getGenreSongsCursor(int genreID, String sortOrder) {
        // sortOrder is appended with no separator, so it must be empty or begin with a space.
        String selectQuery = "SELECT * FROM " + SONGS_TBL + " a INNER JOIN " + GENRE_MEMBERS_TBL
                + " b ON a." + ID + "=b.song_id WHERE b.genre_id=?" + sortOrder;
        Cursor c = getDatabase().rawQuery(selectQuery, new String[]{String.valueOf(genreID)});
        return (c != null) ? c : null;
    }

    /***
     * returns the genre name of a song
     * @param songID the song id
     * @return the genre name, null if none
     */
    public String getSongGenreName(long songID) {
        Cursor cursor = getDatabase().rawQuery("SELECT name FROM " + GENRES_TBL + " a INNER JOIN " + GENRE_MEMBERS_TBL
                + " b ON a." + ID + "=b.genre_id WHERE b.song_id=?", new String[]{String.valueOf(songID)});
        String name = null;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    public void deleteSongById(long songID) {
        SQLiteDatabase database = getDatabase();
        database.delete("songs_tbl", "_id = " + songID, null);
    }

    /***
     * removes a song from genres, deleting genres left without songs
     * @param songID the song id
     */
    public void removeSongFromGenres(long songID) {
        ArrayList<Long> genreIds = getGenreIdsForSong(songID);
        SQLiteDatabase db = getDatabase();
        db.delete(GENRE_MEMBERS_TBL, SONG_ID + " = ?", new String[]{String.valueOf(songID)});
        // Genre ids are read before the links are deleted; afterwards, any genre left with no
        // members is removed.
        for (long genreId : genreIds) {
            Cursor cr = db.query(GENRE_MEMBERS_TBL, new String[]{SONG_ID}
                    , GENRE_ID + " = ?", new String[]{String.valueOf(genreId)}, null, null, null);
            if (cr.getCount() == 0) {
                db.delete(GENRES_TBL, ID + " = ?", new String[]{String.valueOf(genreId)});
            }
            cr.close();
        }
    }

    public String getGenreName(int genreID) {
        SQLiteDatabase db = getDatabase();
        String name = null;
        Cursor cursor = db.query(GENRES_TBL, new String[]{GENRE_NAME},
                ID + "=?", new String[]{String.valueOf(genreID)}, null, null, null, null);
        // The cursor is closed only when a row was found.
        if ((cursor != null) && (cursor.moveToFirst())) {
            name = cursor.getString(0);
            cursor.close();
        }
        return name;
    }

    public void deleteTurnSupportBySong(long id) {
        SQLiteDatabase db = getDatabase();
        db.delete(TURN_SUPPORT_TBL, SONG_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteTurn(int id) {
        SQLiteDatabase db = getDatabase();
        db.delete(TURN_TBL, SELECTQUEVEID + "= ?", new String[]{String.valueOf(id)});
    }

    public void deleteArtist(long id) {
        SQLiteDatabase db = getDatabase();
        db.delete(ARTISTS_TBL, "_id = ?", new String[]{String.valueOf(id)});
    }

    public String getArtistName(int id) {
        SQLiteDatabase db = getDatabase();
        String name = null;
        Cursor cursor = db.query(ARTISTS_TBL, new String[]{ARTIST},
                ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            name = cursor.getString(0);
            cursor.close();
        }
        return name;
    }

    public Cursor getArtistsTableCursor() {
        return getDatabase().rawQuery("SELECT  * FROM " + ARTISTS_TBL, new String[]{});
    }

    public void deleteAlbum(long id) {
        SQLiteDatabase db = getDatabase();
        db.delete(ALBUMS_TBL, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void incrementListingCount(String path) {
        SQLiteDatabase db = getDatabase();
        String rawQuery = "UPDATE " + SONGS_TBL
                + " SET " + LISTING_COUNT + " = " + LISTING_COUNT + " + 1"
                + " WHERE " + DATA + " = ?";
        // Songs are matched by file path; a path not in the table changes nothing.
        db.execSQL(rawQuery, new String[]{path});
    }

    /***
     * Changes the path of a song
     * @param oldPath the current song path
     * @param newPath the new song path
     */
    public void updateSongPath(String oldPath, String newPath) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put(DATA, newPath);
        // Every row with the old path is moved to the new one.
        db.update(SONGS_TBL, values, DATA + " = ?", new String[]{oldPath});
    }

    /***
     * Sets the recently played value of a song
     * @param path the song path
     * @param recentlyPlayed the recently played value
     */
    public void setRecentlyPlayed(String path, String recentlyPlayed) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put(RECENTLY_PLAYED, recentlyPlayed);
        db.update(SONGS_TBL, values, DATA + " = ?", new String[]{path});
    }

    /***
     * returns a cursor for recently added songs
     *
     * @return the cursor
     */
    public Cursor getRecentlyAddedCursor() {
        String selectQuery = "SELECT  * FROM " + SONGS_TBL + " ORDER BY " + FILEDATE + " DESC";
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    public void deleteVisualizerPreset(String presetsName) {
        SQLiteDatabase db = getDatabase();
        db.delete(VISUALIZATOR_TBL, VISUALIZATOR_NAME + " = ? ", new String[]{String.valueOf(presetsName)});
    }

    public void deleteEqualizerPreset(String presetsName) {
        SQLiteDatabase db = getDatabase();
        db.delete(EQUALIZER_TBL, EQ_NAME + " = ? ", new String[]{String.valueOf(presetsName)});
    }

    /***
     * returns a cursor for most played songs
     *
     * @return the cursor
     */
    public Cursor getMostPlayedCursor() {
        // Only songs with more than five plays are included.
        String selectQuery = "SELECT  * FROM " + SONGS_TBL + " WHERE " + LISTING_COUNT + " > 5 " + " ORDER BY " + LISTING_COUNT + " DESC";
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    /***
     * returns a cursor for recently played songs
     *
     * @return the cursor
     */
    public Cursor getRecentlyPlayedCursor() {
        // Only songs played at least once are listed, newest recently_played value first.
        String selectQuery = "SELECT  * FROM " + SONGS_TBL + " WHERE " + LISTING_COUNT + " != 0 " + " ORDER BY " + RECENTLY_PLAYED + " DESC";
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    /***
     * returns a cursor for unlisted songs (songs not yet played)
     *
     * @return the cursor
     */
    public Cursor getUnlistedCursor() {
        String selectQuery = "SELECT  * FROM " + SONGS_TBL + " WHERE " + LISTING_COUNT + " = 0";
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    /***
     * returns a cursor for all songs with album art
     * @return the cursor
     */
    public Cursor getSongsWithAlbumArtCursor() {
        String selectQuery = "SELECT  s.*, a." + ALBUM_ART + " FROM " + SONGS_TBL
                + " as s LEFT JOIN " + ALBUMS_TBL + " as a ON s." + ALBUM_ID + " = a." + ID;
        return getDatabase().rawQuery(selectQuery, new String[]{});
    }

    /***
     * returns the number of turns whose title contains the given text
     *
     * @param quevee the text to look for
     * @return the count
     */
    public int countTurnsLike(String quevee) {
        SQLiteDatabase db = getDatabase();
        int qlistSongsNum = 0;
        // Matches titles that contain the text anywhere; % or _ inside the text act as wildcards.
        String criteria = TURN + " like ?";
        Cursor cursor = db.query(TURN_TBL, new String[]{"COUNT(" + SELECTQUEVEID + ")"}, criteria,
                new String[]{"%" + quevee + "%"}, null, null, null);

        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.moveToFirst();
            qlistSongsNum = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return qlistSongsNum;
    }

    /***
     * checks whether a turn with the given title exists
     *
     * @param title the turn title
     * @return true if it exists
     */
    public boolean turnExists(String title) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(TURN_TBL, new String[]{SELECTQUEVEID}, TURN + " = ?",
                new String[]{String.valueOf(title)}, null, null, null);
        if ((cursor != null) && (cursor.getCount() != 0)) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * resets the genres tables
     */
    public void resetGenres() {
        recreateGenreTables(true);
    }

    /***
     * Returns a list of genre ids for a given song
     *
     * @param songId the song id
     * @return the list
     */
    public ArrayList<Long> getGenreIdsForSong(long songId) {
        Cursor cursor = getDatabase().query(GENRE_MEMBERS_TBL, new String[]{GENRE_ID}
                , SONG_ID + " = ?", new String[]{String.valueOf(songId)}, null, null, null);
        ArrayList<Long> genreIds = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(cursor.getColumnIndex(GENRE_ID));
                genreIds.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return genreIds;
    }

    public int[] insertFolders(ArrayList<String> folders, ArrayList<Long> date) {
        SQLiteDatabase db = getDatabase();
        int len = folders.size();
        int[] inserted = new int[len];
        db.beginTransaction();
        try {

            for (int index = 0; index < len; index++) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(FOLDER, folders.get(index));
                localContentValues.put(FOLDER_DATE, date.get(index));
                inserted[index] = ((int) db.insert(FOLDERS_TBL, null, localContentValues));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    public void deleteFolder(String name) {
        SQLiteDatabase db = getDatabase();
        db.delete(FOLDERS_TBL, FOLDER + "= ?", new String[]{name});

    }

    public String getSongYear(String path) {
        SQLiteDatabase db = getDatabase();
        assert db != null;
        if (path == null)
            return null;

        Cursor cursor = db.query(SONGS_TBL, new String[]{YEAR}, DATA + "=?", new String[]{path}, null, null, null, null);
        String year = null;
        // The cursor is not closed here.
        if ((cursor != null) && (cursor.moveToFirst())) {
            int columnIndex = cursor.getColumnIndex(YEAR);
            year = cursor.getString(columnIndex);
        }
        return year;
    }

    /***
     * Returns the id of the song with the given path
     * @param path the song path
     * @return the song id, -1 if not found, Long.MAX_VALUE if the query failed
     */
    public long getSongIdByPath(String path) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor;
        try {
            cursor = db.query(SONGS_TBL, new String[]{ID}, DATA + " = ?", new String[]{path}, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Long.MAX_VALUE marks a failed query, distinct from -1, which means not found.
            return Long.MAX_VALUE;
        }
        long songId;
        if ((cursor != null) && (cursor.getCount() > 0)) {
            try {
                cursor.moveToFirst();
                songId = cursor.getLong(0);
            } catch (Exception e) {
                e.printStackTrace();
                songId = -1L;
            }
        } else {
            songId = -1L;
        }
        if (cursor != null) {
            cursor.close();
        }
        return songId;
    }

    public String getAlbumArt(int _id) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(ALBUMS_TBL, new String[]{ALBUM_ART},
                ID + "=?", new String[]{String.valueOf(_id)}, null, null, null, null);
        String albumArt = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                albumArt = cursor.getString(0);
            }
            cursor.close();
        }
        return albumArt;
    }

    /**
     * Get the saved state of the playback
     *
     * @return HashMap of (key, value) containing values for reload
     */
    public HashMap getSavedState() {
        HashMap hashMapSaveStateDetails = new HashMap();
        String selectQuery = "SELECT  * FROM " + SAVED_STATE_TBL;
        Cursor mCursor = getDatabase().rawQuery(selectQuery, new String[]{});
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                String key = mCursor.getString(mCursor.getColumnIndex(SAVE_TITLE));
                String value = mCursor.getString(mCursor.getColumnIndex(SAVE_VALUE));
                hashMapSaveStateDetails.put(key, value);
            } while (mCursor.moveToNext());

        }

        if (mCursor != null) {
            mCursor.close();
        }

        return hashMapSaveStateDetails;
    }


    public void deleteSongRecord(long songId) {
        SQLiteDatabase db = getDatabase();
        db.delete(SONGS_TBL, ID + " = ?", new String[]{String.valueOf(songId)});
    }


    public int getSongArtistId(int id) {
        // Reads the database field directly, so the shared handle must already be open.
        Cursor cursor = database.query(SONGS_TBL, new String[]{ARTIST_ID},
                ID + "=?", new String[]{id + ""}, null, null, null, null);
        int artistId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ARTIST_ID);
                artistId = cursor.getInt(columnIndex);
            }
            cursor.close();
        }
        return artistId;
    }

    public int getSongAlbumId(int id) {
        Cursor cursor = database.query(SONGS_TBL, new String[]{ALBUM_ID},
                ID + "=?", new String[]{id + ""}, null, null, null, null);
        int albumId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ALBUM_ID);
                albumId = cursor.getInt(columnIndex);
            }
            cursor.close();
        }
        return albumId;
    }
}
