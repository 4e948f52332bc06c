package com.quarovex.player;

/**
 * Runs the wrapped action only while the player is not stopped. It marks startup as complete just
 * before running the action.
 */
class GuardedRunnable implements Runnable {
  final ServicePlayer player;
  final Runnable action;

  GuardedRunnable(ServicePlayer player, Runnable action) {
    this.player = player;
    this.action = action;
  }

  public void run() {
    if (!player.stopped && action != null) {
      player.startupComplete = true;
      action.run();
    }
  }
}
