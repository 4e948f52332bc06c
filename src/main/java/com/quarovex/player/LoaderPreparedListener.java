/*
 * Finishes DataSourceLoader's load: it rewinds the prepared player to the start, marks it ready,
 * and pushes the current index to the broadcast and the UI, without starting playback.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

class LoaderPreparedListener implements MediaPlayer.OnPreparedListener {

  final DataSourceLoader parent;

  LoaderPreparedListener(DataSourceLoader paramDataSourceLoader) {
    this.parent = paramDataSourceLoader;
  }

  public void onPrepared(MediaPlayer paramMediaPlayer) {
    paramMediaPlayer.seekTo(0);
    this.parent.player.readyFlag = true;
    this.parent.player.broadcastTrack(this.parent.player.currentIndex);
    this.parent.player.sendUiUpdate();
  }
}
