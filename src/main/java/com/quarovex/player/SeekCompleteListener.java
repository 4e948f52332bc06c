/*
 * One-shot seek callback: under playerLock it first schedules the crossfade when crossfade is on,
 * then runs the supplied follow-up, such as PlaybackStarter, if there is one, and finally removes
 * itself from the player.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

  final ServicePlayer player;
  final Runnable onComplete;

  SeekCompleteListener(ServicePlayer paramServicePlayer, Runnable paramRunnable) {
    this.player = paramServicePlayer;
    this.onComplete = paramRunnable;
  }

  public void onSeekComplete(MediaPlayer paramMediaPlayer) {
    synchronized (ServicePlayer.playerLock) {
      if (this.player.crossFade)
        this.player.scheduleCrossfade();
      if (this.onComplete != null)
        this.onComplete.run();
      paramMediaPlayer.setOnSeekCompleteListener(null);
      return;
    }
  }
}
