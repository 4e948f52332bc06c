/*
 * Forces the end-of-track path unless completion has been suppressed. It marks the advance as
 * manual, drops any scheduled crossfade, holds a wake lock for crossFadeLength milliseconds and
 * then calls onTrackCompleted.
 */
package com.quarovex.player;

import android.content.Context;
import android.os.PowerManager;

class CompletionWatchdog implements Runnable {

  final ServicePlayer player;

  CompletionWatchdog(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    if (!this.player.completionSuppressed) {
      this.player.manualNext = true;
      this.player.scheduledCrossfade = null;
      ((PowerManager)this.player.getSystemService(Context.POWER_SERVICE)).newWakeLock(536870913, "").acquire(this.player.crossFadeLength);
      this.player.onTrackCompleted();
    }
  }
}
