/*
 * Holds an intent and its start id until run, then gives both unchanged to the player's
 * handleCommandIntent.
 */
package com.quarovex.player;

import android.content.Intent;

class DelayedIntentCommand implements Runnable {
  final ServicePlayer player;
  final Intent intent;
  final int startId;

  DelayedIntentCommand(ServicePlayer player, Intent intent,
          int startId) {
    this.player = player;
    this.intent = intent;
    this.startId = startId;
  }

  public void run() {
    player.handleCommandIntent(intent, startId);
  }
}
