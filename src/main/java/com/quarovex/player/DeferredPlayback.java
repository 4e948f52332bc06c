/*
 * Starts the current track when run, unless the player is already playing.
 */
package com.quarovex.player;

class DeferredPlayback implements Runnable {
  final ServicePlayer player;

  DeferredPlayback(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    if (!player.isMediaPlaying()) {
      player.playTrackNow(player.currentIndex);
    }
  }
}
