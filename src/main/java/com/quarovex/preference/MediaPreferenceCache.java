/*
 * Keeps a process-wide string map of saved states read from MediaDatabaseHelper and offers typed
 * getters and setters over it. Writes collect in a pending map and reach the readable map only on
 * commit or flushAndNotify, which hand the batch to the store when it reports inUse. Every getter
 * and setter checks loaded first: before loading, the getters return their default (getString
 * returns null) and the setters are dropped.
 */
package com.quarovex.preference;

import android.content.Context;

import com.as.quarovex.audiolib.MediaDatabaseHelper;

import java.util.HashMap;

public class MediaPreferenceCache
{
  private static MediaPreferenceCache instance;
  MediaDatabaseHelper store;
  private HashMap cache;
  private HashMap pending;
  private String tag = MediaPreferenceCache.class.getSimpleName();
  private Context context;
  boolean loaded = false;
  
  /**
   * This is the only caller of the private constructor and it passes false, so the first call
   * loads the store on the calling thread.
   */
  public static MediaPreferenceCache getInstance(Context context) {
    if (instance == null) {
      instance = new MediaPreferenceCache(context, false);
    }
    return MediaPreferenceCache.instance;
  }

  private MediaPreferenceCache(Context paramContext, boolean paramBoolean) {
    this.context = paramContext;
    this.loaded = false;
    if (paramBoolean) {
      new MediaPreferenceLoadTask(this).execute(new Void[0]);
    }
    else {
      load();
      loaded = true;
    }
  }

  public static void reset() {
    instance = null;
  }

  public synchronized int getInt(String key, int d) {
    if (!loaded) {

      return d;
    }
    String r = getString(key);
    if (r != null) {
      try {
        // A stored "42" gives 42; a value such as "4x" throws NumberFormatException, which is
        // printed, and the default is returned.
        d = Integer.parseInt(r);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    return d;
  }

  public synchronized long getLong(String key, long d) {
    if (!loaded) {

      return d;
    }
    String r = getString(key);
    if (r != null) {
      try {
        d = Long.parseLong(r);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    return d;
  }

  public synchronized String getString(String key) {
    return getString(key, null);
  }

  public synchronized String getString(String key, String d)
  {
    if (!loaded) {
      return null;
    }
    String val = (String)cache.get(key);
    if (val == null)
      val = d;
    return val;
  }

  public synchronized boolean getBoolean(String key, boolean d) {

    if (!loaded) {
      return d;
    }
    String r = getString(key);
    if (r != null) {
      try {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a stored "yes"
        // returns false, not the default.
        d = Boolean.parseBoolean(r);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    return d;
  }

  /**
   * While the store reports inUse, the runnable is queued on it; otherwise it runs at once on the
   * caller's thread, still holding this object's lock.
   */
  public synchronized void post(Runnable r) {
    if (this.store != null && this.store.inUse) {
      this.store.enqueue(r);
    }
    else {
      r.run();
    }
  }

  public synchronized void load() {
    this.store = MediaDatabaseHelper.getInstance(this.context);
    this.cache = this.store.getSavedStates();
    this.pending = new HashMap();
  }

  public synchronized void putInt(String key, int val) {
    if (!loaded) {
      return;
    }
    // Values are kept as strings, so putInt(k, 7) stores "7" and getInt parses it back.
    pending.put(key, "" + val);
  }

  public synchronized void putLong(String key, long val) {
    if (!loaded) {
      return;
    }
    pending.put(key, "" + val);
  }

  public synchronized void putString(String key, String val) {
    if (!loaded) {
      return;
    }
    pending.put(key, val);
  }

  public synchronized void putBoolean(String key, boolean val) {
    if (!loaded) {
      return;
    }
    pending.put(key, ""+ val);
  }

  public synchronized void commit() {
    // Merging first lets reads see the new values at once. Swapping in a fresh map gives the store
    // a batch that later puts cannot change. When the store is not inUse, the values live only in
    // memory.
    cache.putAll(pending);
    HashMap old = pending;
    pending = new HashMap();
    String tag = this.tag;
    if (store.inUse) {
      store.saveStates(old);
    }
  }

  public synchronized void flushAndNotify() {
    cache.putAll(pending);
    HashMap old = pending;
    pending = new HashMap();
    if (store.inUse) {
      store.saveStatesNow(old);

    }
  }
}
