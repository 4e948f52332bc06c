/*
 * Loads the playlist entry at currentIndex into the primary player under playerLock without
 * starting playback; LoaderPreparedListener finishes the job once preparation completes.
 */
package com.quarovex.player;

import java.io.IOException;
import java.util.HashMap;

class DataSourceLoader implements Runnable {

  final ServicePlayer player;

  DataSourceLoader(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      try {
        // Each playlist entry is a HashMap whose "soundUri" value is the data source; an
        // IOException is printed and leaves readyFlag unchanged.
        ServicePlayer.primaryPlayer.setDataSource((String)((HashMap)this.player.playlist.get(this.player.currentIndex)).get("soundUri"));
        this.player.readyFlag = false;
        ServicePlayer.primaryPlayer.prepareAsync();
        ServicePlayer.primaryPlayer.setOnPreparedListener(new LoaderPreparedListener(this));
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
      }
    }
  }
}
