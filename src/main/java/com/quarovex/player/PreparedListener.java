/*
 * One-shot prepared callback: it clears trackLoading, asks the service to seek to seekPosition and
 * run PlaybackStarter once the seek completes, and then detaches itself so a later prepare does
 * not trigger it again.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

  final ServicePlayer player;
  final boolean resume;

  PreparedListener(ServicePlayer paramServicePlayer, boolean paramBoolean) {
    this.player = paramServicePlayer;
    this.resume = paramBoolean;
  }

  public void onPrepared(MediaPlayer paramMediaPlayer) {
    synchronized (ServicePlayer.playerLock) {
      String str = "Prepared to play, seeking to position " + this.player.seekPosition;
      boolean bool1 = this.resume;
      this.player.trackLoading = false;
      ServicePlayer localServicePlayer = this.player;
      PlaybackStarter localPlaybackStarter = new PlaybackStarter(this, paramMediaPlayer, paramMediaPlayer);
      localServicePlayer.seekTo(this.player.seekPosition, localPlaybackStarter);
      paramMediaPlayer.setOnPreparedListener(null);
      return;
    }
  }
}
