/*
 * Fills a PreferenceCache in the background through load, then sets its loaded flag from
 * onPostExecute on the main thread, after which the cache accepts reads and writes.
 */
package com.quarovex.preference;

import android.os.AsyncTask;

class PreferenceLoadTask extends AsyncTask {

  final PreferenceCache cache;

  PreferenceLoadTask(PreferenceCache c) {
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
