/*
 * Runs on the main looper 500 ms after PlaybackStarter starts a track; it reaches the service
 * through PlaybackStarter and its PreparedListener. Under playerLock it marks the player ready and
 * switches both effect chains on or off to match the equalizer setting.
 */
package com.quarovex.player;

class ControlsEnabler implements Runnable {

  final PlaybackStarter parent;

  ControlsEnabler(PlaybackStarter paramPlaybackStarter) {
    this.parent = paramPlaybackStarter;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      // readyFlag is set before any effect call, so it ends up true even if an effect throws.
      this.parent.parent.player.readyFlag = true;
      try {
        // The primary bass boost and equalizer follow isEqualizerEnabled, on or off; a null effect
        // is skipped rather than created.
        if (this.parent.parent.player.isEqualizerEnabled()) {
          if (this.parent.parent.player.bassBoost != null)
            this.parent.parent.player.bassBoost.setEnabled(true);
          if (this.parent.parent.player.equalizer != null)
            this.parent.parent.player.equalizer.setEnabled(true);
        } else {
          if (this.parent.parent.player.bassBoost != null)
            this.parent.parent.player.bassBoost.setEnabled(false);
          if (this.parent.parent.player.equalizer != null)
            this.parent.parent.player.equalizer.setEnabled(false);
        }
      } catch (Exception localException1) {
      }
      // A separate try means a failure in the primary effects still lets the secondary pair be
      // updated; both catches drop the error silently.
      try {
        if (this.parent.parent.player.isEqualizerEnabled()) {
          if (this.parent.parent.player.secondaryBassBoost != null)
            this.parent.parent.player.secondaryBassBoost.setEnabled(true);
          if (this.parent.parent.player.secondaryEqualizer != null)
            this.parent.parent.player.secondaryEqualizer.setEnabled(true);
        } else {
          if (this.parent.parent.player.secondaryBassBoost != null)
            this.parent.parent.player.secondaryBassBoost.setEnabled(false);
          if (this.parent.parent.player.secondaryEqualizer != null)
            this.parent.parent.player.secondaryEqualizer.setEnabled(false);
        }
      } catch (Exception localException2) {
      }
    }
  }
}
