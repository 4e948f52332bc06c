/*
 * Stores the primary player's playback position in MediaPreferenceCache under playerLock, as a
 * self-reposting loop started by PlaybackStarter.
 */
package com.quarovex.player;

import com.quarovex.preference.MediaPreferenceCache;

/**
 * Saves the playback position every 2 seconds while the handler exists; clearing playHandler ends
 * the loop.
 */
class PositionSaver implements Runnable {

  final ServicePlayer player;

  PositionSaver(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    MediaPreferenceCache localMediaPreferenceCache;
    synchronized (ServicePlayer.playerLock) {
      // The save is skipped when there is no player, the duration is 0 or less, the position has
      // reached the duration, there is no context, or playState is 2; the repost below runs in
      // every case.
      if ((ServicePlayer.primaryPlayer != null) && (ServicePlayer.primaryPlayer.getDuration() > 0) && (ServicePlayer.primaryPlayer.getCurrentPosition() < ServicePlayer.primaryPlayer.getDuration()) && (ServicePlayer.appContext != null) && (this.player.playState != 2)) {
        localMediaPreferenceCache = MediaPreferenceCache.getInstance(ServicePlayer.appContext);
        localMediaPreferenceCache.putInt("com.as.quarovex.current_time", ServicePlayer.primaryPlayer.getCurrentPosition());
        localMediaPreferenceCache.commit();
      }
      if (this.player.playHandler != null) {
        this.player.playHandler.postDelayed(this, 2000L);
      }
    }
  }
}
