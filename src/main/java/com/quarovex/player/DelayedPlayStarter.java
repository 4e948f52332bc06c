/*
 * Deferred call to prepareAndPlay with true and the position captured at construction, so a posted
 * start uses the index chosen when it was scheduled.
 */
package com.quarovex.player;

class DelayedPlayStarter implements Runnable {

  final ServicePlayer player;
  final int position;

  DelayedPlayStarter(ServicePlayer paramServicePlayer, int paramInt) {
    this.player = paramServicePlayer;
    this.position = paramInt;
  }

  public void run() {
    this.player.prepareAndPlay(true, this.position);
  }
}
