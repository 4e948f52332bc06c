package com.quarovex.player;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * When the beep player finishes, frees it and closes its file descriptor, then runs the optional
 * onDone callback.
 */
class TrackCompletionListener implements MediaPlayer.OnCompletionListener {
  final ServicePlayer player;
  final AssetFileDescriptor descriptor;
  final Runnable onDone;

  TrackCompletionListener(ServicePlayer player, AssetFileDescriptor
          descriptor, Runnable onDone) {
    this.player = player;
    this.descriptor = descriptor;
    this.onDone = onDone;
  }

  public void onCompletion(MediaPlayer mediaPlayer) {
    player.beepPlayer.setOnCompletionListener(null);
    player.beepPlayer.release();
    // Nulled so other code sees that no beep player exists anymore.
    player.beepPlayer = null;

    try {
      descriptor.close();
    } catch (IOException e) {
      e.printStackTrace();
      // If closing the descriptor fails, onDone is skipped, although the player has already been
      // released.
      return;
    }

    if (onDone != null) {
      onDone.run();
    }
  }
}
