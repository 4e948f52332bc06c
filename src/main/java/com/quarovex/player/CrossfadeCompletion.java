/*
 * Timed callback that ends the current track when a scheduled crossfade completion fires.
 */
package com.quarovex.player;

class CrossfadeCompletion implements Runnable {

  final ServicePlayer player;

  CrossfadeCompletion(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    // With crossfade off it returns at once and leaves manualNext untouched.
    if (!this.player.crossFade)
      return;
    // Acts only when no manual skip happened and this instance is still the one recorded in
    // scheduledCrossfade; a stale or replaced schedule falls to the else branch and changes
    // nothing but manualNext.
    if ((!this.player.manualNext) && (this.player.scheduledCrossfade == this)) {
      synchronized (ServicePlayer.playerLock) {
        if ((ServicePlayer.primaryPlayer != null) && (ServicePlayer.primaryPlayer.isPlaying()))
          this.player.onTrackCompleted();
        this.player.scheduledCrossfade = null;
        // completionSuppressed makes CompletionWatchdog skip its run, so the same track end is not
        // handled twice.
        this.player.completionSuppressed = true;
        String str = "Crossfade scheduled completion at " + System.currentTimeMillis();
      }
    } else {
      String str = "Crossfade scheduled wrong at " + System.currentTimeMillis() + " completionFadeRun=" + this.player.scheduledCrossfade + " this=" + this;
    }
    // manualNext is cleared on both paths, so one manual skip cancels only one scheduled
    // completion.
    this.player.manualNext = false;
  }
}
