/*
 * When run, releases the player's monitor, leaving the monitor data untouched.
 */
package com.quarovex.player;

class StopPlaybackTask implements Runnable {

      final ServicePlayer player;

      StopPlaybackTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            player.releaseMonitor();
      }
}
