/*
 * Does the same load as DataSourceLoader, putting the current entry's soundUri into the primary
 * player under playerLock, but finishes through SilentPreparedListener, which marks readiness and
 * rewinds without broadcasting or updating the UI.
 */
package com.quarovex.player;

import java.io.IOException;
import java.util.HashMap;

class SilentLoader implements Runnable {

  final ServicePlayer player;

  SilentLoader(ServicePlayer paramServicePlayer) {
    this.player = paramServicePlayer;
  }

  public void run() {
    synchronized (ServicePlayer.playerLock) {
      try {
        ServicePlayer.primaryPlayer.setDataSource((String)((HashMap)this.player.playlist.get(this.player.currentIndex)).get("soundUri"));
        this.player.readyFlag = false;
        ServicePlayer.primaryPlayer.prepareAsync();
        ServicePlayer.primaryPlayer.setOnPreparedListener(new SilentPreparedListener(this));
      } catch (IOException localIOException) {
        localIOException.printStackTrace();
      }
    }
  }
}
