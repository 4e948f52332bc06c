package com.quarovex.player;

/**
 * Broadcasts the current track and then pushes a UI update.
 */
class TrackAdvanceRefresh implements Runnable {
  final TrackAdvancer owner;

  TrackAdvanceRefresh(TrackAdvancer owner) {
    this.owner = owner;
  }

  public void run() {
    owner.player.broadcastTrack(owner.player.currentIndex);
    owner.player.sendUiUpdate();
  }
}
