/*
 * Sends the owner's broadcasts to its handlers: track data goes to onTrackChanged, cover updates
 * go to onPlayerUpdate, and the skin-update action goes to applyTextColors. Every broadcast is
 * dropped while the shared static prepareToExit flag is set.
 */
package com.as.quarovex.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarovex.app.Constants;

class PlayerStateReceiver extends BroadcastReceiver{

    final WidgetNotificationManager owner;

    PlayerStateReceiver(WidgetNotificationManager wnm) {
        owner = wnm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WidgetNotificationManager.prepareToExit) {
            return;
        }
        // An exception from any handler is printed and swallowed here, so a failing broadcast does
        // not leave onReceive.
        try {
            String actionDebug = "mPlayingStateReceiver onReceive() " + intent.getAction();
            if(intent.getAction().equalsIgnoreCase(Constants.getDataToUiAction()) ){
                owner.onTrackChanged(intent);
            }
            else if(intent.getAction().equalsIgnoreCase(Constants.getCoverToUiAction())){
                owner.onPlayerUpdate(intent);
            }
            else if(intent.getAction().equalsIgnoreCase("com.as.quarovex.action.updata_notification_skin")){
                owner.applyTextColors(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
