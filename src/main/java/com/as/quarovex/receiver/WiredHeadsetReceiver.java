/*
 * Tracks wired headset plug state from broadcasts carrying an integer state extra and passes
 * unplug and plug events to the player service's static handler callback. It uses the same
 * connected and initialized gating as the Bluetooth receiver, so the first event goes through and
 * afterwards only changes do. All handling stops once the service_exited preference is true.
 */
package com.as.quarovex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarovex.player.ServicePlayer;
import com.quarovex.preference.MediaPreferenceCache;

public class WiredHeadsetReceiver extends BroadcastReceiver {
    private String TAG = WiredHeadsetReceiver.class.getSimpleName();
    public boolean connected = false;
    public boolean initialized = true;
    public long lastEventTime = Long.MAX_VALUE;

    public void onUnplugged(Context context) {
        connected = false;
        if (ServicePlayer.sHandlerCallback != null) {
            Message msg = new Message();
            msg.obj = new Integer[] { 100, 0 };
            ServicePlayer.sHandlerCallback.handleMessage(msg);
        }
        // initialized is cleared only after the message, so the first unplug is handled even while
        // connected is still false.
        initialized = false;
    }

    public void onPlugged(Context context) {
        // ignore a plug event that follows the last event too closely
        if ((System.currentTimeMillis() - lastEventTime) < 2000) {
            return;
        }
        connected = true;
        if (ServicePlayer.sHandlerCallback != null) {
            Message msg = new Message();
            msg.obj = new Integer[] { 111, 0 };
            ServicePlayer.sHandlerCallback.handleMessage(msg);
        }
        initialized = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (MediaPreferenceCache.getInstance(context).getBoolean("com.as.quarovex.action.service_exited", false) ) {
            return ;
        }
        if(intent.hasExtra("state")) {
            // A state of 0 counts as unplugged when the headset was connected or no event has been
            // handled yet.
            if (( this.connected || initialized ) && intent.getIntExtra("state", 0) == 0) {
                onUnplugged(context);
            } else if (!this.connected || initialized) {
                if ( intent.getIntExtra("state" , 0) == 1) {
                    onPlugged(context);
                }
            }
        }
    }

}
