package com.quarovex.player;

/**
 * Clears prepareToExit 3 seconds after an exit command, letting screen-off broadcasts show the
 * lock screen again.
 */
class UiUpdateResetter implements Runnable {
  final PlayerCommandListener owner;

  UiUpdateResetter(PlayerCommandListener owner) {
    this.owner = owner;
  }

  public void run() {
    owner.player.prepareToExit = false;
  }
}
