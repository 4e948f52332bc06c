/*
 * Prepared callback for SilentLoader: it sets readyFlag, clears trackLoading and seeks to the
 * start, with no broadcast and no playback start.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

class SilentPreparedListener implements MediaPlayer.OnPreparedListener {

  final SilentLoader parent;

  SilentPreparedListener(SilentLoader paramSilentLoader) {
    this.parent = paramSilentLoader;
  }

  public void onPrepared(MediaPlayer paramMediaPlayer) {
    this.parent.player.readyFlag = true;
    this.parent.player.trackLoading = false;
    paramMediaPlayer.seekTo(0);
  }
}
