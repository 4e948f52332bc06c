/*
 * Keeps a player's saved states and playlist in a SQLite file through one process-wide instance.
 * getInstance builds it once, and the constructor makes sure the file and both tables exist before
 * it starts a single-thread executor. Most write methods wrap their arguments in a small task
 * object and enqueue it, so those writes run one at a time, in call order, off the caller's
 * thread. Reads, saveStatesNow, the table methods and the take methods run directly on the
 * caller's thread. The tasks and the query methods get their connection from getDatabase, which
 * reopens it after CloseDatabaseTask has closed it.
 */
package com.as.quarovex.audiolib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set once by getInstance under the class lock and reused afterwards; closeDatabase also
     * reaches the executor through it.
     */
    private static MediaDatabaseHelper sInstance;
    // Counts the calls to getDatabase()
    private AtomicInteger openCounter = new AtomicInteger();

    /**
     * Created with one thread, so queued tasks run one after another in the order enqueue received
     * them; the tasks rely on this ordering instead of locking.
     */
    private final ExecutorService executor;
    /**
     * Static, so only the first instance built in the process checks for the tables and creates
     * them.
     */
    private static boolean firstRun = true;
    private ArrayList queue = new ArrayList();

    /**
     * Directory of the database file, ending in a slash; getDatabase may overwrite it with a
     * fallback directory when opening fails.
     */
    private String  DATABASE_PATH = "";
    static final String DATABASE_NAME  = "service_media_db";
    /**
     * Passed to SQLiteOpenHelper; onUpgrade drops and recreates both tables, which discards the
     * stored states and the playlist.
     */
    static final int DATABASE_VERSION = 19;

    /**
     * Key-value table whose schema does not make keys unique; writeStates keeps one row per key by
     * checking before it inserts.
     */
    static final String SAVED_STATES_TABLE = "saved_state_tbl";
    static final String SAVED_STATES_KEY = "saved_state_key";
    static final String SAVED_STATES_VALUE = "saved_state_value";

    /**
     * Playlist table with one row per entry. The row id is stored as TEXT and matched as a string,
     * position_idx gives the play order and shuffle_idx the shuffled order.
     */
    static final String SAVED_MEDIA_LIST = "saved_service_list";
    static final String SAVED_MEDIA_LIST_ROW = "_id";
    static final String SAVED_MEDIA_LIST_TIME = "duration";
    static final String SAVED_MEDIA_LIST_URI = "_data";
    static final String SAVED_MEDIA_LIST_ALBUM = "album";
    static final String SAVED_MEDIA_LIST_TRACK = "title";
    static final String SAVED_MEDIA_LIST_ARTIST = "artist";
    static final String SAVED_MEDIA_LIST_IMAGE = "album_art";
    static final String SAVED_MEDIA_LIST_POSITION = "position_idx";
    static final String SAVED_MEDIA_LIST_SHUFFLE = "shuffle_idx";
    static final String SAVED_MEDIA_LIST_COUNT = "listening_count";
    static final String SAVED_MEDIA_DATE = "played_date";
    private Context context;
    /**
     * Package-visible so CloseDatabaseTask can close it; only getDatabase assigns it.
     */
    SQLiteDatabase db;
    /**
     * Set by getDatabase and cleared by CloseDatabaseTask.
     */
    public boolean inUse = false;


    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized MediaDatabaseHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new MediaDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private MediaDatabaseHelper(Context conet) {
        super(conet, DATABASE_NAME, null, DATABASE_VERSION);
        try {
            // Falls back to the conventional data path if the application info cannot be read.
            DATABASE_PATH = conet.getApplicationInfo().dataDir+"/databases/";
        } catch (Exception e) {
            DATABASE_PATH = "/data/data/"+conet.getPackageName()+"/databases/";
        }
        // getDatabase opens without the create flag, so when the file is missing the helper's own
        // getReadableDatabase creates it (onCreate is empty) and close releases that connection.
        if(!checkDataBase()){
            this.getReadableDatabase();
            close();
        }
        // Assigned before the table check because the fallback paths in getDatabase read it.
        context = conet;
        if (firstRun) {
            firstRun = false;
            if (!hasTables())
                this.createTables();
        }

        executor = Executors.newFixedThreadPool(1);
    }

    private void createStateTable(SQLiteDatabase db){
        String CREATE_SAVED_STATES_TABLE = "CREATE TABLE IF NOT EXISTS "+ SAVED_STATES_TABLE +" ("+ SAVED_STATES_KEY +" TEXT, "+ SAVED_STATES_VALUE +" TEXT)";
        db.execSQL(CREATE_SAVED_STATES_TABLE);
    }

    /**
     * Package-visible so ReplacePlaylistTask can recreate the table inside its own transaction; IF
     * NOT EXISTS lets repeated calls leave an existing table alone.
     */
    void createPlaylistTable(SQLiteDatabase db){
        String CREATE_LIST_TABLE = "CREATE TABLE IF NOT EXISTS "+ SAVED_MEDIA_LIST +" ("+ SAVED_MEDIA_LIST_ROW +" TEXT, "+SAVED_MEDIA_LIST_TIME+" TEXT,"+ SAVED_MEDIA_LIST_URI +" TEXT,"+ SAVED_MEDIA_LIST_ALBUM +" TEXT,"+ SAVED_MEDIA_LIST_TRACK +" TEXT,"+ SAVED_MEDIA_LIST_ARTIST +" TEXT,"+ SAVED_MEDIA_LIST_IMAGE +" TEXT,"+ SAVED_MEDIA_LIST_POSITION +" INTEGER,"+ SAVED_MEDIA_LIST_SHUFFLE +" INTEGER," + SAVED_MEDIA_LIST_COUNT +" INTEGER," + SAVED_MEDIA_DATE +" INTEGER)";
        db.execSQL(CREATE_LIST_TABLE);
    }

    /**
     * Left empty because createTables, called from the constructor, builds the tables instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Writes every entry in one transaction on the calling thread. An existing key gets its value
     * replaced, or its rows deleted when the value is null, and a missing key is inserted even
     * with a null value. For example, {vol=5, eq=null} with only eq stored inserts vol and removes
     * eq. An empty map opens no connection. Keys and non-null values must be Strings or the casts
     * throw.
     */
    void writeStates(HashMap states){
        if(states.size()>0){
            SQLiteDatabase db = MediaDatabaseHelper.this.getDatabase();
            db.beginTransaction();
            try {
                for (String key : (Set<String>) states.keySet()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM " + SAVED_STATES_TABLE + " WHERE " + SAVED_STATES_KEY + " = ?", new String[]{String.valueOf(key)});
                    if (cursor.getCount() > 0) {
                        if(states.get(key) != null){
                            ContentValues values = new ContentValues();
                            values.put(SAVED_STATES_VALUE, (String)states.get(key));
                            db.update(SAVED_STATES_TABLE, values, SAVED_STATES_KEY + " = ?", new String[]{String.valueOf(key)});
                        }else{
                            db.delete(SAVED_STATES_TABLE, SAVED_STATES_KEY + " = ?", new String[]{String.valueOf(key)});
                        }
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(SAVED_STATES_KEY, key);
                        values.put(SAVED_STATES_VALUE, (String)states.get(key));
                        db.insert(SAVED_STATES_TABLE, null, values);
                    }

                    if (cursor!=null)
                        cursor.close();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private boolean checkDataBase(){
        File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
        return dbFile.exists();
    }
    /**
     * Returns the shared connection, reopening it read-write when it is null or closed. It tries
     * the current DATABASE_PATH, then the conventional data path, then the files directory, and
     * finally the path Context reports, leaving DATABASE_PATH at the last directory tried. A
     * failure on the final attempt propagates to the caller. Synchronized so two threads cannot
     * open separate connections at once.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            try {
                db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e){
                try {
                    DATABASE_PATH = "/data/data/"+context.getPackageName()+"/databases/";
                    db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                } catch (Exception e1){
                    try {
                        DATABASE_PATH = context.getFilesDir() + "/databases/";
                        db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    } catch (Exception e2){
                        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).toString();
                        // Keeps the path up to and including the last slash, so
                        // /x/databases/service_media_db becomes /x/databases/ and the name can be
                        // appended as in the other attempts.
                        final int pos = DATABASE_PATH.lastIndexOf("/");
                        DATABASE_PATH = DATABASE_PATH.substring(0, pos+1);
                        db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    }
                }
            }
        }
        openCounter.incrementAndGet();
        inUse = true;
        return db;
    }
    public void deleteAt(int pos) {
        enqueue(new DeleteTrackTask(this, pos));
    }

    public void moveTrack(int from, int to) {
        enqueue(new MoveTrackTask(this, from, to));
    }

    public void updateSoundUri(int position, String newUri) {
        enqueue(new UpdateSoundUriTask(this, position, newUri));
    }

    public void updateTrackInfo(int pos, String album, String artist, String track, String image) {
        enqueue(new UpdateTrackInfoTask(this, pos, album, artist, track, image));
    }

    /**
     * Hands the task to the single-thread executor, where it runs after every task enqueued
     * earlier.
     */
    public synchronized void enqueue(Runnable task) {
        executor.execute(task);
    }

    public void incrementListeningCount(String uri) {
        enqueue(new IncrementListeningCountTask(this, uri));
    }

    public void updatePlayedDate(String uri, String date) {
        enqueue(new UpdatePlayedDateTask(this, uri, date));
    }

    public void replacePlaylist(ArrayList arrayList) {
        enqueue(new ReplacePlaylistTask(this, arrayList));
    }

    public void saveStates(HashMap states) {
        enqueue(new SaveStatesTask(this, states));
    }

    public void deleteTracks(int[] pos) {
        enqueue(new DeleteTracksTask(this, pos));
    }

    /**
     * Queued rather than run directly, so the connection closes only after every write enqueued
     * before it has finished; a later getDatabase call reopens it.
     */
    public synchronized void closeDatabase() {
        Runnable task = new CloseDatabaseTask(this);
        getInstance(context).enqueue(task);
    }

    public void reorderPlaylist(ArrayList orderedMedia) {
        enqueue(new ReorderPlaylistTask(this, orderedMedia));
    }

    /**
     * Writes on the calling thread without waiting for queued tasks, so a saveStates call still in
     * the queue can run afterwards and overwrite these values.
     */
    public void saveStatesNow(HashMap states) {
        writeStates(states);
    }

    public void updateShuffleOrder(ArrayList arrayList) {
        enqueue(new UpdateShuffleOrderTask(this, arrayList));
    }

    /**
     * Counts every row in sqlite_master, including tables, indexes and other schema entries,
     * instead of the two tables by name, and treats three or more as present.
     */
    public boolean hasTables(){
        Cursor c = MediaDatabaseHelper.this.getDatabase().rawQuery("SELECT * FROM sqlite_master", new String[]{});
        boolean flag = c.getCount() >= 3;
        c.close();
        return flag;
    }

    public void dropTables(){
        SQLiteDatabase db = MediaDatabaseHelper.this.getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + SAVED_STATES_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + SAVED_MEDIA_LIST);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Works through the connection from getDatabase rather than the db argument, and discards all
     * saved data by dropping both tables and recreating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVerzion, int newVersion){
        dropTables();
        createTables();
    }

    public void saveShuffleOrder(ArrayList arrayList) {
        enqueue(new SaveShuffleOrderTask(this, arrayList));
    }

    /**
     * Creates both tables in one transaction; IF NOT EXISTS leaves existing tables and their rows
     * as they are.
     */
    public synchronized void createTables(){
        SQLiteDatabase db = MediaDatabaseHelper.this.getDatabase();
        db.beginTransaction();
        try {
            createStateTable(db);
            createPlaylistTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes the first row the query returns with a positive count, in no specified order, and
     * resets the count to zero on every row sharing that URI. It returns a map from the URI to the
     * old count, or from an empty string to 0 when no such row exists. Runs on the calling thread,
     * outside the executor queue.
     */
    public HashMap takeMostListened(){
        SQLiteDatabase db = MediaDatabaseHelper.this.getDatabase();
        String media_uri = null;
        int listening_count = 0;
        Cursor c = db.query(SAVED_MEDIA_LIST, new String[]{SAVED_MEDIA_LIST_COUNT, SAVED_MEDIA_LIST_URI}, SAVED_MEDIA_LIST_COUNT +" > 0", null, null, null, null, null);
        if(c!= null && c.moveToFirst()){
            media_uri = c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_URI));
            listening_count = c.getInt(c.getColumnIndex(SAVED_MEDIA_LIST_COUNT));
            ContentValues cv = new ContentValues();
            // Closed and nulled before the update so that the later close check does not close the
            // cursor twice.
            c.close();
            c = null;
            cv.put(SAVED_MEDIA_LIST_COUNT, 0);
            db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_URI+" = ?", new String[] {media_uri});
        }
        if(c!=null) c.close();
        HashMap result = new HashMap();
        if (media_uri!=null && listening_count>0)
            result.put(media_uri, listening_count);
        else
            result.put("", 0);

        return result;
    }

    /**
     * Reads, then clears, a stored played date. A cleared date is NULL, so that row no longer
     * matches IS NOT NULL next time.
     */
    public HashMap takeLastPlayed(){
        // As in takeMostListened, the first matching row wins in no specified order, and every row
        // with that URI is cleared. With no stored date the result maps an empty string to an
        // empty string.
        SQLiteDatabase db = MediaDatabaseHelper.this.getDatabase();
        String media_uri = null;
        String last_date = null;
        Cursor c = db.query(SAVED_MEDIA_LIST, new String[]{SAVED_MEDIA_DATE, SAVED_MEDIA_LIST_URI}, SAVED_MEDIA_DATE+" IS NOT NULL", null, null, null, null, null);
        if(c!= null && c.moveToFirst()){
            media_uri = c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_URI));
            last_date = c.getString(c.getColumnIndex(SAVED_MEDIA_DATE));
            ContentValues cv = new ContentValues();
            c.close();
            c = null;
            cv.putNull(SAVED_MEDIA_DATE);
            db.update(SAVED_MEDIA_LIST, cv, SAVED_MEDIA_LIST_URI+" = ?", new String[] {media_uri});
        }
        if(c!=null) c.close();
        HashMap result = new HashMap();
        if (media_uri!=null && last_date!=null)
            result.put(media_uri, last_date);
        else
            result.put("", "");

        return result;
    }

    /**
     * Builds one map per row in ascending position order, using the keys ReplacePlaylistTask
     * reads, so the output can be passed back to it. Returns null rather than an empty list when
     * the table has no rows.
     */
    public ArrayList getPlaylist(){
        ArrayList out = new ArrayList();
        Cursor c = MediaDatabaseHelper.this.getDatabase().rawQuery("SELECT * FROM "+SAVED_MEDIA_LIST +" ORDER BY " + SAVED_MEDIA_LIST_POSITION + " ASC", null);
        if(c!=null && c.getCount()>0){
            c.moveToFirst();
            do {
                HashMap map = new HashMap();
                map.put("soundUri", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_URI)));
                map.put("albomName", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_ALBUM)));
                map.put("trackName", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_TRACK)));
                map.put("artistName", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_ARTIST)));
                map.put("albomImage", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_IMAGE)));
                map.put("row", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_ROW)));
                map.put("time", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_TIME)));
                map.put("shuffle", c.getString(c.getColumnIndex(SAVED_MEDIA_LIST_SHUFFLE)));
                out.add(map);
            }while (c.moveToNext());
        }
        if(c!=null) c.close();
        return out.size()>0 ? out : null;
    }

    /**
     * Returns every stored key with its value; if a key has several rows, the last one read wins.
     * An empty table gives an empty map, not null.
     */
    public HashMap getSavedStates(){
        HashMap map = new HashMap();
        Cursor c = MediaDatabaseHelper.this.getDatabase().rawQuery("SELECT  * FROM "+SAVED_STATES_TABLE, null);
        if(c.getCount()>0){

            c.moveToFirst();
            do {
                String key = c.getString(c.getColumnIndex(SAVED_STATES_KEY));
                String value = c.getString(c.getColumnIndex(SAVED_STATES_VALUE));
                map.put(key, value);
            }while (c.moveToNext());
        }
        if(c!=null) c.close();
        return map;
    }


}
