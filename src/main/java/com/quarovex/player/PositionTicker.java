/*
 * UI polling loop that reposts itself every 200 ms while the player screen is showing and both
 * uiHandler and pollRunnableB exist. When not seeking, it adjusts the position by an AppUtils
 * timeout and updates the widget's progress.
 */
package com.quarovex.player;

import com.quarovex.app.AppUtils;

class PositionTicker implements Runnable {

  final ServicePlayer player;

  PositionTicker(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    if ((ServicePlayer.showing) && (this.player.uiHandler != null) && (this.player.pollRunnableB != null)) {
      // The repost comes before the update, so the next tick is already queued even if the work
      // below throws.
      this.player.uiHandler.postDelayed(this, 200L);
      if (!this.player.seeking) {
		String str = "count = " + ServicePlayer.pendingCount;
        this.player.seekPosition = this.player.getPlaybackPosition();
        // The position is pulled back by AppUtils.getTimeoutMillis(pendingCount), and pendingCount
        // grows by one on each non-seeking tick, so the offset depends on how many ticks have run.
        int goodPos = this.player.seekPosition - AppUtils.getTimeoutMillis(ServicePlayer.pendingCount);
        this.player.setSeekPosition(goodPos);
        if (this.player.widget != null) {
          this.player.widget.updateProgress(this.player.getPlaybackPosition(), (int)this.player.getPlayerDuration());
          this.player.widget.setPaused(true);
        }
        ServicePlayer.pendingCount += 1;
      }
    }
  }
}
