/*
 * Pauses playback when the phone rings or a call goes off-hook, and restarts the same track once
 * the line is idle again. pendingFlagB records that a call is in progress, and pendingFlagC
 * records that this listener did the pausing. Because of pendingFlagC, only playback that this
 * listener interrupted is restarted, and a call that arrives while nothing is playing does not
 * start music afterwards.
 */
package com.quarovex.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeUnit;

class CallStateListener extends PhoneStateListener {

      final ServicePlayer player;

      CallStateListener(ServicePlayer instance) {
            player = instance;
      }

      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                  player.pendingFlagB = true;
                  if (player.isMediaPlaying()) {
                        player.pauseInternal(true);
                        player.pendingFlagC = true;
                  }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                  player.pendingFlagB = false;
                  // The two-second sleep blocks the callback thread before playback restarts. Any
                  // exception, such as an interrupted sleep, is printed and the track is not
                  // restarted.
                  try {
                        if (player.pendingFlagC) {
                              // The flag is cleared before restarting, so a repeated IDLE event
                              // does not restart playback a second time.
                              player.pendingFlagC = false;
                              TimeUnit.SECONDS.sleep(2);
                              player.playTrackNow(player.currentIndex);
                        }
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {    //A call is dialing, active or on hold
                  player.pendingFlagB = true;
                  if (player.isMediaPlaying()) {
                        player.pauseInternal(true);
                        player.pendingFlagC = true;
                  }
            }
            super.onCallStateChanged(state, incomingNumber);
      }
};
