/*
 * When run, registers the media button again through the player's registerMediaButton.
 */
package com.quarovex.player;

class ReleaseTask implements Runnable {

      final ServicePlayer player;

      ReleaseTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            player.registerMediaButton();
      }
};
