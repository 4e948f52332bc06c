package com.quarovex.player;

/**
 * Pauses when playing; otherwise starts or resumes the current songIndex.
 */
class TogglePlaybackTask implements Runnable {

      final ServicePlayer player;

      TogglePlaybackTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            if (player.isMediaPlaying()) { //App is playing the sound.
                  player.pausePlayback();
            } else {// Start or resume the playback
                  player.playTrackNow(player.currentIndex);
            }
      }
};
