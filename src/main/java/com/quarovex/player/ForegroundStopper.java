package com.quarovex.player;

/**
 * Takes the player service out of the foreground and removes its notification.
 */
class ForegroundStopper implements Runnable {
  final PlayerCommandListener owner;

  ForegroundStopper(PlayerCommandListener owner) {
    this.owner = owner;
  }

  public void run() {
    owner.player.stopForeground(true);
  }
}
