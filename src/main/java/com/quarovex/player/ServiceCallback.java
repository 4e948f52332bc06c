/*
 * Posted callback that stops playback through the service's stopPlayback.
 */
package com.quarovex.player;

class ServiceCallback implements Runnable {

  final ServicePlayer player;

  ServiceCallback(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    this.player.stopPlayback();
  }
}
