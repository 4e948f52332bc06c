/*
 * Under playerLock, passes the shared visualizer to a new VisualizerCleanupTask through execute,
 * keeping the task in visualizerTask, and drops the cached FFT bytes; it does nothing when no
 * visualizer exists.
 */
package com.quarovex.player;

import android.media.audiofx.Visualizer;

class VisualizerStarter implements Runnable {

  final ServicePlayer player;

  VisualizerStarter(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      if (ServicePlayer.visualizer != null) {
        ServicePlayer.visualizerTask = new ServicePlayer.VisualizerCleanupTask();
        ServicePlayer.visualizerTask.execute(new Visualizer[] { ServicePlayer.visualizer });
        this.player.cachedBytes = null;
      }
      return;
    }
  }
}
