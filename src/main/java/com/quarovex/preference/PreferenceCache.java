/*
 * Construction loads the string map from MusicDatabase, either at once or through
 * PreferenceLoadTask. Until loaded is set, the getters return their defaults (getString returns
 * null) and the puts are discarded. commit merges the pending batch into the readable map and
 * passes the batch to saveStateAsync.
 */
package com.quarovex.preference;

import android.content.Context;

import com.as.quarovex.audiolib.MusicDatabase;

import java.util.HashMap;

/**
 * Process-wide key/value cache backed by MusicDatabase; writes stay pending until commit().
 */
public class PreferenceCache
{
  private static PreferenceCache instance;
  MusicDatabase store;
  private HashMap cache;
  private HashMap pending;
  private Context context;
  boolean loaded = false;
  
  public static PreferenceCache getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceCache(context, false);
    }
    return PreferenceCache.instance;
  }

  /**
   * The flag matters only on the first call: true loads in the background and false loads at once.
   * Later calls return the existing instance whatever flag they pass.
   */
  public static PreferenceCache getInstance(Context context, boolean paramBoolean) {
    if (instance == null) {
      instance = new PreferenceCache(context, paramBoolean);
    }
    return instance;
  }

  private PreferenceCache(Context paramContext, boolean paramBoolean) {
    this.context = paramContext;
    this.loaded = false;
    if (paramBoolean) {
      new PreferenceLoadTask(this).execute(new Void[0]);
    }
    else {
      load();
      loaded = true;
    }
  }

  /**
   * Drops the instance so the next getInstance builds and loads a new one; references already
   * handed out keep pointing to the old cache.
   */
  public static synchronized void reset() {
    instance = null;
  }

  public synchronized int getInt(String key, int d) {
    if (!loaded) {

      return d;
    }
    String r = getString(key);
    if (r != null) {
      try {
        // A stored "300" gives 300; text that is not an integer is printed as an error and the
        // default comes back.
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
    return getString(key,  null);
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
        // Only "true", ignoring case, parses to true; any other stored text gives false rather
        // than the default.
        d = Boolean.parseBoolean(r);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    return d;
  }

  public synchronized void load() {
    store = MusicDatabase.getInstance(this.context);
    cache = store.getSavedState();
    pending = new HashMap();
  }

  public synchronized void putInt(String key, int val) {
    if (!loaded) {
      return;
    }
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
    cache.putAll(pending);
    HashMap old = pending;
    pending = new HashMap();
    // Unlike MediaPreferenceCache, the batch always goes to the store here, with no inUse check.
    store.saveStateAsync(old);
  }
}
