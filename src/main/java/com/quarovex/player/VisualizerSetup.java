/*
 * Creates the shared Visualizer on lastSessionId if needed and enables it, under playerLock. On
 * any failure, including a missing record-audio permission on API 17 and above, it releases a
 * partly built visualizer and reposts itself on visualizerHandler after 100 ms. visualizerHandler
 * must therefore be non-null whenever a failure can occur.
 */
package com.quarovex.player;

import android.media.audiofx.Visualizer;
import android.os.Build;

class VisualizerSetup implements Runnable {

  final ServicePlayer player;

  VisualizerSetup(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      try {
        if (ServicePlayer.visualizer == null) {
          // checkSelfPermission returns 0 when the permission is granted, so any other result
          // throws and goes to the cleanup-and-retry path.
          if ((Build.VERSION.SDK_INT >= 17) && (android.support.v4.content.ContextCompat.checkSelfPermission(this.player, "android.permission.RECORD_AUDIO") != 0))
            throw new RuntimeException();
          ServicePlayer.visualizer = new Visualizer(this.player.lastSessionId);
          ServicePlayer.visualizer.setEnabled(false);
          // The listener receives both FFT and waveform data at half the maximum capture rate; the
          // visualizer stays disabled while it is set up.
          ServicePlayer.visualizer.setDataCaptureListener(new VisualizerCaptureListener(this), Visualizer.getMaxCaptureRate() / 2, true, true);
        }
        ServicePlayer.visualizer.setEnabled(true);
        // visualizerHandler is cleared only on success; the failure path keeps using it for the
        // retry.
        this.player.visualizerHandler = null;
      } catch (Exception localException) {
        if (ServicePlayer.visualizer != null) {
          try {
            ServicePlayer.visualizer.setEnabled(false);
            ServicePlayer.visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate(), false, false);
            ServicePlayer.visualizer.release();
            ServicePlayer.visualizer = null;
          } catch (IllegalStateException localIllegalStateException) {
            localIllegalStateException.printStackTrace();
          }
        }
        // retry shortly
        this.player.visualizerHandler.postDelayed(this, 100L);
      }
    }
  }
}
