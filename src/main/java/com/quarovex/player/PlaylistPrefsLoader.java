/*
 * Loads the repeat mode and the shuffle flag from the preference cache, then creates the widget if
 * none exists and initFlag is set.
 */
package com.quarovex.player;

import com.quarovex.preference.MediaPreferenceCache;

class PlaylistPrefsLoader implements Runnable {
  final ServicePlayer player;

  PlaylistPrefsLoader(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    MediaPreferenceCache cache = MediaPreferenceCache.getInstance(ServicePlayer.appContext);
    // Repeat defaults to 1 and shuffle to false when nothing is stored.
    player.repeatMode = (short) cache.getInt("playlist_repeat", 1);
    player.shuffle = cache.getBoolean("playlist_shuffle", false);

    if (player.widget == null && player.initFlag) {
      player.createWidget();
    }
  }
}
