/*
 * Reacts only to a full AUDIOFOCUS_GAIN by asking the player to request focus again; other focus
 * changes are ignored.
 */
package com.quarovex.player;

import android.media.AudioManager;

class AudioFocusRestorer implements AudioManager.OnAudioFocusChangeListener {
  final AudioFocusHandler owner;

  AudioFocusRestorer(AudioFocusHandler owner) {
    this.owner = owner;
  }

  public void onAudioFocusChange(int focusChange) {
    if (focusChange ==
            AudioManager.AUDIOFOCUS_GAIN) {
      owner.player.requestFocus();
    }
  }
}
