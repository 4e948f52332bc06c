/*
 * Starts the beep player as soon as it finishes preparing.
 */
package com.quarovex.player;

import android.media.MediaPlayer;

class PreparedStarter implements MediaPlayer.OnPreparedListener {
  final ServicePlayer player;

  PreparedStarter(ServicePlayer player) {
    this.player = player;
  }

  public void onPrepared(MediaPlayer mp) {
    // Detaches itself first, so the listener fires only once even if the player is prepared again.
    player.beepPlayer.setOnPreparedListener(null);
    player.beepPlayer.start();
  }
}
