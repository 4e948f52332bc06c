/*
 * Keeps the player service running by sending it command 114 and then reposting itself on the
 * owner's keepAliveHandler every 2000 ms. On API 26 and later the command goes through
 * startForegroundService; older releases use startService.
 */
package com.as.quarovex.widgets;

import android.content.Intent;
import android.os.Build;

import com.quarovex.app.Constants;

class KeepAliveRunnable implements Runnable {

    final WidgetNotificationManager owner;

    KeepAliveRunnable(WidgetNotificationManager wnm) {
        owner = wnm;
    }

    @Override
    public void run() {
        // The loop stops at its next run once the owner sets keepAliveHandler to null, which
        // onTrackChanged does.
        if(owner.keepAliveHandler != null)
        {
            Intent intent = owner.getServiceIntent(owner.context);
            intent.setAction(Constants.getPlayerCommandAction());
            intent.putExtra("command", 114);
            if(Build.VERSION.SDK_INT >= 26){
                owner.context.startForegroundService(intent);
            }
            else {
                owner.context.startService(intent);
            }

            owner.keepAliveHandler.postDelayed(this, 2000);
        }
    }
}
