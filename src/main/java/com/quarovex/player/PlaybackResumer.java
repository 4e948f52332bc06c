/*
 * Pauses playback if the player is playing when this runs; otherwise it does nothing.
 */
package com.quarovex.player;

class PlaybackResumer implements Runnable {
  final ServicePlayer player;

  PlaybackResumer(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    if (player.isMediaPlaying()) {
      player.pausePlayback();
    }
  }
}
