/*
 * Watches Bluetooth headset state broadcasts and passes connect and disconnect on as Integer-array
 * messages to the player service's static handler callback. onReceive ignores everything once the
 * service_exited preference flag is true, and uses connected and initialized to decide which
 * transition to act on. The first handled event after construction can go either way; after that
 * only real changes are passed on.
 */
package com.as.quarovex.receiver;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarovex.player.ServicePlayer;
import com.quarovex.preference.MediaPreferenceCache;

public class BluetoothHeadsetReceiver extends BroadcastReceiver {
    private String TAG = BluetoothHeadsetReceiver.class.getSimpleName();
    public boolean connected = false;
    /**
     * Stays true until the first handled event, letting that event through whatever connected
     * says.
     */
    public boolean initialized = true;

    /**
     * Sends two messages in order, each synchronously through handleMessage rather than a queue;
     * each send is skipped while sHandlerCallback is null, but connected still changes.
     */
    public void onHeadsetConnected(Context context) {
        connected = true;
        if (ServicePlayer.sHandlerCallback != null) {
            Message msg = new Message();
            msg.obj = new Integer[] { 112, 0 };
            ServicePlayer.sHandlerCallback.handleMessage(msg);
        }
        initialized = false;
        if (ServicePlayer.sHandlerCallback != null) {
            Message msg = new Message();
            msg.obj = new Integer[] { 10, 0 };
            ServicePlayer.sHandlerCallback.handleMessage(msg);
        }
    }

    public void onHeadsetDisconnected(Context context) {
        connected = false;
        if (ServicePlayer.sHandlerCallback != null) {
            Message msg = new Message();
            msg.obj = new Integer[] { 101, 0 };
            ServicePlayer.sHandlerCallback.handleMessage(msg);
        }
        initialized = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (MediaPreferenceCache.getInstance(context).getBoolean("com.as.quarovex.action.service_exited", false) ) {
            return ;
        }
        if(intent.hasExtra(BluetoothHeadset.EXTRA_STATE)) {
            // A missing state reads as -1, which never matches STATE_DISCONNECTED, so only an
            // explicit disconnect takes this branch.
            if (( connected || initialized ) && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1) == BluetoothHeadset.STATE_DISCONNECTED) {
                onHeadsetDisconnected(context);
            } else if (!connected || initialized) {
                if ( intent.getIntExtra(BluetoothHeadset.EXTRA_STATE , BluetoothHeadset.STATE_DISCONNECTED) == BluetoothHeadset.STATE_CONNECTED) {
                    onHeadsetConnected(context);
                }
            }
        }
    }

}
