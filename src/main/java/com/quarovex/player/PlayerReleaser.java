/*
 * Tears down the secondary player and its bass boost and equalizer, swallowing any release error,
 * then sets all three references to null, so later code finds them absent even when a release
 * failed.
 */
package com.quarovex.player;

class PlayerReleaser implements Runnable {

  final ServicePlayer player;

  PlayerReleaser(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    if (ServicePlayer.secondaryPlayer != null) {
      try {
        ServicePlayer.secondaryPlayer.release();
      } catch (Exception localException1) {
      }
    }
    if (this.player.secondaryBassBoost != null) {
      try {
        this.player.secondaryBassBoost.release();
      } catch (Exception localException2) {
      }
    }
    if (this.player.secondaryEqualizer != null) {
      try {
        this.player.secondaryEqualizer.release();
      } catch (Exception localException3) {
      }
    }
    ServicePlayer.secondaryPlayer = null;
    this.player.secondaryBassBoost = null;
    this.player.secondaryEqualizer = null;
  }
}
