/*
 * Broadcasts a play-state change six seconds after it starts running.
 */
package com.quarovex.player;

import java.util.concurrent.TimeUnit;

class DelayedPlayStateBroadcast implements Runnable {
  final ServicePlayer player;

  DelayedPlayStateBroadcast(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    try {
      // Blocks whichever thread runs this for six seconds. If that thread is interrupted, the
      // broadcast is skipped.
      TimeUnit.SECONDS.sleep(6);
      player.sendBroadcastAction("com.android.music.playstatechanged");
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
