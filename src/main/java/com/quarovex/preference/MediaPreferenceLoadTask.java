/*
 * Loads a MediaPreferenceCache off the main thread: doInBackground runs load, then onPostExecute,
 * on the main thread, sets loaded so the cache starts serving reads and accepting writes.
 */
package com.quarovex.preference;

import android.os.AsyncTask;

class MediaPreferenceLoadTask extends AsyncTask {
  final MediaPreferenceCache cache;

  MediaPreferenceLoadTask(MediaPreferenceCache c) {
    this.cache = c;
  }

  protected Void doLoad(Void[] d) {
    cache.load();
    return null;
  }

  protected void onLoaded(Void p) {
    cache.loaded = true;
  }

  protected java.lang.Object doInBackground(java.lang.Object[] param1) {
    return doLoad(((java.lang.Void[]) (param1)));
  }

  protected void onPostExecute(java.lang.Object param1) {
    onLoaded((java.lang.Void) param1);
  }
}
