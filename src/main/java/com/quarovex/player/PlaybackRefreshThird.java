/*
 * Broadcasts the current track and then pushes a UI update.
 */
package com.quarovex.player;

class PlaybackRefreshThird implements Runnable {
  final ServicePlayer player;

  PlaybackRefreshThird(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    player.broadcastTrack(player.currentIndex);
    player.sendUiUpdate();
  }
}
