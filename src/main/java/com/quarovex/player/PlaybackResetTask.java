/*
 * When run, releases the player's monitor and then the monitor data, always in that order.
 */
package com.quarovex.player;

class PlaybackResetTask implements Runnable {

      final ServicePlayer player;

      PlaybackResetTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            player.releaseMonitor();
            player.releaseMonitorData();
      }
}
