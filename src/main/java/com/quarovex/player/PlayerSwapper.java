/*
 * Completes a handover between the two static players, both of which must be non-null. It stops
 * the primary if it is playing and resets it, removes the secondary's listeners and makes the
 * service the primary's completion and error listener. It then records the session id from
 * getPlayerSessionId as lastSessionId and restarts the visualizer.
 */
package com.quarovex.player;

class PlayerSwapper implements Runnable {

  final ServicePlayer player;

  PlayerSwapper(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    if (ServicePlayer.primaryPlayer.isPlaying())
      ServicePlayer.primaryPlayer.stop();
    ServicePlayer.primaryPlayer.reset();
    ServicePlayer.secondaryPlayer.setOnCompletionListener(null);
    ServicePlayer.secondaryPlayer.setOnErrorListener(null);
    ServicePlayer.primaryPlayer.setOnCompletionListener(this.player);
    ServicePlayer.primaryPlayer.setOnErrorListener(this.player);
    this.player.lastSessionId = this.player.getPlayerSessionId();
    this.player.startVisualizer();
    String str = "Crossfade scheduled swapped players, primary:" + ServicePlayer.primaryPlayer;
  }
}
