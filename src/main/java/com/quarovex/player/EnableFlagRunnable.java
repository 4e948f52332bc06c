/*
 * Sets the player's initFlag, which PlaylistPrefsLoader needs before it creates a widget.
 */
package com.quarovex.player;

class EnableFlagRunnable implements Runnable {
  final ServicePlayer player;

  EnableFlagRunnable(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    player.initFlag = true;
  }
}
