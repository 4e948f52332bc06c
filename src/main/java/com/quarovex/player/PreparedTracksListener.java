/*
 * After a track is prepared, seeks to the player's saved seek position while holding the shared
 * player lock. The seek's completion is handed to a PreparedTracksNotifier, which later runs the
 * optional onReady.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

class PreparedTracksListener implements MediaPlayer.OnPreparedListener {
  final ServicePlayer player;
  final Runnable onReady;

  PreparedTracksListener(ServicePlayer player, Runnable onReady) {
    this.player = player;
    this.onReady = onReady;
  }

  public void onPrepared(MediaPlayer mediaPlayer) {
    synchronized (ServicePlayer.playerLock) {
      String message = "prepareTracksData()::currentPosition = " +
              player.seekPosition;

      player.seekTo(player.seekPosition, new PreparedTracksNotifier(this));
    }
  }
}
