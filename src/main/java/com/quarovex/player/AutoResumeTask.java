/*
 * Restarts the current track on run, but only while the player's playingFallback flag is set.
 */
package com.quarovex.player;

class AutoResumeTask implements Runnable {

      final ServicePlayer player;

      AutoResumeTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            if (player.playingFallback) {
                  player.playTrackNow(player.currentIndex);
            }
      }
};
