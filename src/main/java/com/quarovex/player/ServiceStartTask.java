/*
 * When run, asks the player to refresh its user interface through refreshUI.
 */
package com.quarovex.player;

class ServiceStartTask implements Runnable {

      final ServicePlayer player;

      ServiceStartTask(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void run() {
            player.refreshUI();
      }
};
