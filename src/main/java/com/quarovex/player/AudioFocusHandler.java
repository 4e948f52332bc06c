/*
 * Reacts to audio focus changes according to a stored focus setting, which defaults to 3 and is
 * read on every callback. Settings 1 and 3 duck the player's volume or pause it on a transient
 * loss and undo that on regain. Settings 2 and 3 pause on a permanent loss.
 */
package com.quarovex.player;

import android.content.Context;
import android.media.AudioManager;

import com.quarovex.app.Constants;

class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
  final ServicePlayer player;

  AudioFocusHandler(ServicePlayer player) {
    this.player = player;
  }

  public void onAudioFocusChange(int focusChange) {
    final int focusSetting = (player.getSharedPreferences(Constants.getPreferencesName(),
            Context.MODE_MULTI_PROCESS).getInt(
            Constants.audiofocusNumKey, 3));

    // Example: with setting 2 a duck or a transient loss changes nothing, but a permanent loss
    // pauses playback.
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
      if (focusSetting == 1 || focusSetting == 3) {
        if (player.isMediaPlaying()) {
          player.lowerVolume();
          // Records that this handler lowered the volume, so the volume is restored on regain only
          // if it was lowered here.
          player.pendingFlagA = true;
        } else {
          player.pendingFlagA = false;
        }
      }
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      if (focusSetting == 1 || focusSetting == 3) {
        if (player.isMediaPlaying()) {
          player.pauseInternal(true);
          // Set only when playback was actually paused here, so regaining focus does not start a
          // player the user had stopped.
          player.interruptedFlag = true;
        } else {
          player.interruptedFlag = false;
        }
      }
    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN ||
            focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT ||
            focusChange ==
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
      if (focusSetting == 1 || focusSetting == 3) {
        if (player.interruptedFlag) {
          player.playTrackNow(player.currentIndex);
          player.interruptedFlag = false;
        }
        if (player.pendingFlagA) {
          player.restoreVolume();
          player.pendingFlagA = false;
        }
      }
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      if (player.audioManager != null) {
        // Gives up focus, passing a new AudioFocusRestorer that calls the player's requestFocus
        // when full focus comes back.
        player.audioManager.abandonAudioFocus(new AudioFocusRestorer(this));
      }
      if (focusSetting == 2 || focusSetting == 3) {
        player.pauseInternal(true);
      }
    }
  }
}
