/*
 * Handles the global-setting broadcast. When the broadcast carries the vibration timer extra, it
 * copies that integer into the player's visTabIndex, using the default sensitivity constant if the
 * value cannot be read.
 */
package com.quarovex.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarovex.app.Constants;

class GlobalSettingReceiver extends BroadcastReceiver {

      final ServicePlayer player;

      GlobalSettingReceiver(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared ignoring case. Broadcasts with any other action change
            // nothing.
            if (action.equalsIgnoreCase("com.as.quarovex.broadcastUpodataGlobalSetting")) {
                  if (intent.hasExtra(Constants.vibrationTimerKey)) {
                        player.visTabIndex = intent.getIntExtra(Constants.vibrationTimerKey, Constants.defaultSensitivity);
                  }
            }
      }
}
