/*
 * Pauses playback when headphones are reported disconnected, checking the wired receiver first and
 * then the Bluetooth receiver.
 */
package com.quarovex.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarovex.app.Constants;
import com.quarovex.app.ResHelper;

class HeadsetDisconnectReceiver extends BroadcastReceiver {
  final ServicePlayer player;

  HeadsetDisconnectReceiver(ServicePlayer player) {
    super();
    this.player = player;
  }

  /**
   * Each receiver pauses only if it is connected, music is playing, and the pause-on-disconnect
   * preference is on; that preference defaults to true.
   */
  public void onReceive(Context context, Intent intent) {
    // The wired check and the Bluetooth check are independent, so both handlers can run on one
    // broadcast. The second check reads isMediaPlaying again after the first handler has run, so
    // playback that the first handler stopped does not trigger the second.
    if (player.headsetReceiver.connected &&
            player.isMediaPlaying() &&
            player.getSharedPreferences(Constants.getPreferencesName(),
                    Context.MODE_MULTI_PROCESS).getBoolean(
                    player.getResources().getString(ResHelper.getStringId(
                            "preference_key_pause_on_headset_disconnect")),
                    true)) {
      player.headsetReceiver.onUnplugged(ServicePlayer.appContext);
    }

    if (player.bluetoothReceiver.connected &&
            player.isMediaPlaying() &&
            player.getSharedPreferences(Constants.getPreferencesName(),
                    Context.MODE_MULTI_PROCESS).getBoolean(
                    player.getResources().getString(ResHelper.getStringId(
                            "preference_key_pause_on_headset_disconnect")),
                    true)) {
      player.bluetoothReceiver.onHeadsetDisconnected(ServicePlayer.appContext);
    }
  }
}
