/*
 * Puts ServicePlayer.saveState into a Runnable, so the save can be posted to a handler rather than
 * run inline.
 */
package com.quarovex.player;

/**
 * Run from onLowMemory: saves the playback state, so it survives if the system kills the service.
 */
class LowMemoryRunnable implements Runnable {
  final ServicePlayer player;

  LowMemoryRunnable(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    player.saveState();
  }
}
