package com.quarovex.player;

/**
 * When run, moves playback to the previous track by calling skipToPrevious on the player.
 */
class PlayPreviousTask implements Runnable {

      final ServicePlayer player;

      PlayPreviousTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            player.skipToPrevious();
      }
};
