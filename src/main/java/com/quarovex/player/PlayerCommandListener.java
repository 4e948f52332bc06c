/*
 * Handles command broadcasts for the player service. An update code of 3 starts an exit sequence.
 * A screen-off broadcast shows the lock screen unless an exit is in progress.
 */
package com.quarovex.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.as.quarovex.CommandBroadcastReceiver;
import com.quarovex.preference.MediaPreferenceCache;

class PlayerCommandListener implements CommandBroadcastReceiver.CommandListener {
  final ServicePlayer player;

  PlayerCommandListener(ServicePlayer player) {
    this.player = player;
  }

  @Override
  public void onCommand(Context context, Intent intent) {
    final int uiUpdate;
    try {
      // A missing extra reads as 0, so no exit happens. If reading the extras throws, the whole
      // command is dropped, including the screen-off handling.
      uiUpdate = intent.getIntExtra(
              "com.as.quarovex.broadcastreceiverUIupdate.action",
              0);
    } catch (RuntimeException e) {
      e.printStackTrace();
      return;
    }

    if (uiUpdate == 3) {
      player.prepareToExit = true;
      // prepareToExit holds for 3 seconds, until UiUpdateResetter clears it. During that time a
      // screen-off broadcast does not bring up the lock screen.
      new Handler(player.getMainLooper()).postDelayed(
              new UiUpdateResetter(this), 3000);
      ServicePlayer.active = true;
      MediaPreferenceCache cache = MediaPreferenceCache.getInstance(
              ServicePlayer.appContext);
      // Committed right away, so other components can see the exit before the service is torn
      // down.
      cache.putBoolean("com.as.quarovex.action.service_exited",
              true);
      cache.commit();
      player.showStandoutWindow();
      if (player.widget != null) {
        // The widget is told it is detached before the reference is dropped, so it no longer
        // refers to this player.
        player.widget.onPlayerDetached(player);
        player.widget.setPrepareToExit(true);
        player.widget = null;
      }
      MediaPreferenceCache.getInstance(ServicePlayer.appContext).post(
              new ForegroundStopper(this));
      player.releaseSession();
      try {
        if (player.isMediaPlaying()) {
          player.pausePlayback();
        }
      } catch (Exception e) {
      }

      if (player.mainLooperHandler != null) {
        // Clears every pending callback on the main-looper handler before the handler is nulled,
        // so no queued work runs after the exit.
        player.mainLooperHandler.removeCallbacksAndMessages(null);
      }
      player.mainLooperHandler = null;
    }

    // On a single broadcast that carries code 3 and is also a screen-off, prepareToExit is already
    // true here, so the lock screen is skipped.
    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && !player.prepareToExit) {
      player.maybeShowLockscreen(context);
    }

  }
}
