/*
 * Posted callback that rebroadcasts the current playlist index and refreshes the UI.
 */
package com.quarovex.player;

class TrackLoader implements Runnable {

  final ServicePlayer player;

  TrackLoader(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    this.player.broadcastTrack(this.player.currentIndex);
    this.player.sendUiUpdate();
  }
}
