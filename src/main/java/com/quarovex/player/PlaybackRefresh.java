/*
 * Broadcasts the current track and then pushes a UI update.
 */
package com.quarovex.player;

class PlaybackRefresh implements Runnable {
  final ServicePlayer player;

  PlaybackRefresh(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    player.broadcastTrack(player.currentIndex);
    player.sendUiUpdate();
  }
}
