/*
 * Posted callback that only clears the service's commandInProgress flag.
 */
package com.quarovex.player;

class FlagResetter implements Runnable {

  final ServicePlayer player;

  FlagResetter(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    this.player.commandInProgress = false;
  }
}
