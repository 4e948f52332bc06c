package com.quarovex.app;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MediaDatabase;
import com.quarovex.player.FragmentPlayer;

/**
 * Polls every 50 ms until the service is ready and autostart is allowed, then restores the player
 * UI.
 */
class ServicePlaybackChecker implements Runnable {
    final ActivityMain activity;
    final Handler handler;

    ServicePlaybackChecker(ActivityMain activitymain, Handler handler) {
        activity = activitymain;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            if(ActivityMain.service != null && ActivityMain.service.isReady())
            {
                try {
                    // Restore failures are logged, so they never stop the readiness check below.
                    ActivityMain.service.restoreState();
                } catch(Exception exception) {
                    exception.printStackTrace();
                }
            }
            if(ActivityMain.service != null && ActivityMain.service.isReady() && FragmentPlayer.canAutoStart)
            {
                // Layout mode 1 without a sidebar uses the compact player.
                if(ActivityMain.layoutMode == 1 && !ActivityMain.isSidebarVisible())
                    ActivityMain.showCompactPlayer();
                else
                    ActivityMain.showFullPlayer();
                boolean hasQueue = ActivityMain.service.hasQueue();
                ActivityMain.currentPosition = ActivityMain.service.getPosition();
                try {
                    // Mode 4 is Context.MODE_MULTI_PROCESS.
                    SharedPreferences sharedpreferences = ActivityMain.instance.getSharedPreferences(Constants.getPreferencesName(), 4);
                    // Playback resumes at the saved time only if the preference is on, a queue
                    // exists and the service is not preparing.
                    if(sharedpreferences.getBoolean(ActivityMain.instance.getResources().getString(ResHelper.getStringId("preference_key_play_on_start")), false) && hasQueue && !ActivityMain.service.isPreparing())
                        ActivityMain.service.playAt(ActivityMain.service.getPosition(), ActivityMain.service.getCurrentTime());
                    MediaDatabase mediadatabase = MediaDatabase.getInstance(ActivityMain.instance);
                    ActivityMain.service.setTurnName(mediadatabase.getTurnName(ActivityMain.currentTurnId));
                    activity.refreshTurnName();
                } catch(RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                    ActivityMain.reconnectService();
                    // After a remote failure in this block the whole check is retried from the
                    // start.
                    handler.postDelayed(this, 50L);
                    return;
                }
                ActivityMain.service.refresh();
                ActivityMain.service.sendState();
                if (FragmentPlayer.messageHandler != null)
                    FragmentPlayer.messageHandler.sendEmptyMessage(0);
            } else
            {
                handler.postDelayed(this, 50L);
            }
        } catch(RemoteException remoteexception) {
            remoteexception.printStackTrace();
            ActivityMain.reconnectService();
            handler.postDelayed(this, 50L);
        }
    }
}
