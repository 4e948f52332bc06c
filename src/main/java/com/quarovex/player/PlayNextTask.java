package com.quarovex.player;

/**
 * When run, moves playback to the next track by calling skipToNext on the player.
 */
class PlayNextTask implements Runnable {

      final ServicePlayer player;

      PlayNextTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            player.skipToNext();
      }
};
