/*
 * When playback is stopped, clears the player's visible presence according to two preferences. The
 * notification-hide preference, off by default, takes the service out of the foreground and
 * removes its notification. The lockscreen-hide preference, on by default, re-enables the keyguard
 * if a lock is held and broadcasts the action that closes the app's lock screen.
 */
package com.quarovex.player;

import android.content.Context;
import android.content.Intent;

import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;

class ForegroundCleanup implements Runnable {
  final ServicePlayer player;

  ForegroundCleanup(ServicePlayer player) {
    this.player = player;
  }

  public void run() {
    // Checked once, when the runnable runs; if playback resumed in the meantime, nothing changes.
    if (!player.isMediaPlaying()) {
      if (player.getSharedPreferences(Constants.getPreferencesName(),
              Context.MODE_MULTI_PROCESS).getBoolean(
              player.getResources().getString(ResHelper.getStringId(
                      "preference_key_notification_hide")), false)) {
        player.stopForeground(true);
      }

      if (player.getSharedPreferences(Constants.getPreferencesName(),
              Context.MODE_MULTI_PROCESS).getBoolean(
              player.getResources().getString(ResHelper.getStringId(
                      "preference_key_lockscreen_hide")), true)) {
        if (player.keyguardLock != null) {
          player.keyguardLock.reenableKeyguard();
        }

        player.sendBroadcast(new Intent("com.as.quarovex.action.close_lockscreen"));
      }
    }
  }
}
