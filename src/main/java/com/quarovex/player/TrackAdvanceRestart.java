package com.quarovex.player;

/**
 * Broadcasts the current track and then pushes a UI update.
 */
class TrackAdvanceRestart implements Runnable {
  final TrackAdvancer owner;

  TrackAdvanceRestart(TrackAdvancer owner) {
    this.owner = owner;
  }

  public void run() {
    owner.player.broadcastTrack(owner.player.currentIndex);
    owner.player.sendUiUpdate();
  }
}
