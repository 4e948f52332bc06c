/*
 * Keeps running only while showing is set and both uiHandler and pollRunnableA exist, and stops
 * rescheduling otherwise. On a tick with no seek in progress, it reads the current position and
 * seeks ahead by the amount returned for pendingCount. It then shows the new progress on the
 * widget in the paused state and increments the shared static count.
 */
package com.quarovex.player;

import com.quarovex.app.AppUtils;

/**
 * Reposts itself every 200 ms and moves the position forward by a step
 * that depends on the tick count.
 */
class ProgressTicker implements Runnable {

      final ServicePlayer player;

      ProgressTicker(ServicePlayer instance) {
            player = instance;
      }

      public void run() {
            if (ServicePlayer.showing) {
                  if (player.uiHandler == null || player.pollRunnableA == null) {
                        return;
                  }
                  // The next tick is posted before the work below, so it is already queued when
                  // the seek runs.
                  player.uiHandler.postDelayed(this, 200);
                  if (!player.seeking) {
                        String msg = "count = " + ServicePlayer.pendingCount;
                        player.seekPosition = player.getCurrentPosition();

                        int delay = AppUtils.getTimeoutMillis(ServicePlayer.pendingCount);

                        player.seekTo(player.seekPosition + delay, null);

                        if (player.widget != null) {
                              player.widget.updateProgress(player.getCurrentPosition(), (int) player.getPlayerDuration());
                              player.widget.setPaused(true);
                        }
                        ServicePlayer.pendingCount++;
                  }
            }
      }
}
