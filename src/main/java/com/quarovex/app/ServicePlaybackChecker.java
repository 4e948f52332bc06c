/*
 * Polls the player service through the given handler until the service is running and
 * FragmentPlayer.canAutoStart holds, reposting itself after 50 ms otherwise. Each poll that finds
 * the service running first restores its state. When auto start is also allowed, it shows the
 * compact or full player for the layout, syncs currentPosition and may start playback. It then
 * names the playlist after the current turn and has the service refresh and send a UI update. A
 * RemoteException reconnects the service and reposts the whole run after 50 ms.
 */
package com.quarovex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;

import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.player.FragmentPlayer;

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
            if(ActivityMain.playerService != null && ActivityMain.playerService.isRunning())
            {
                try {
                    // This runs on every poll where the service is running, even while
                    // canAutoStart is false, so restoreState can be called several times before
                    // the player appears.
                    ActivityMain.playerService.restoreState();
                } catch(Exception exception) {
                    exception.printStackTrace();
                }
            }
            if(ActivityMain.playerService != null && ActivityMain.playerService.isRunning() && FragmentPlayer.canAutoStart)
            {
                if(ActivityMain.layoutMode == 1 && !ActivityMain.isSidebarVisible())
                    ActivityMain.showCompactPlayer();
                else
                    ActivityMain.showFullPlayer();
                boolean hasQueue = ActivityMain.playerService.hasPlaylist();
                ActivityMain.currentPosition = ActivityMain.playerService.getCurrentIndex();
                try {
                    SharedPreferences sharedpreferences = ActivityMain.instance.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
                    // Playback starts when the preference is on, the service reports a playlist
                    // and it is not already playing. It resumes at the service's current index and
                    // position.
                    if(sharedpreferences.getBoolean(ActivityMain.instance.getResources().getString(ResHelper.getStringId("preference_key_play_on_start")), false) && hasQueue && !ActivityMain.playerService.isPlayingState())
                        ActivityMain.playerService.playTrack(ActivityMain.playerService.getCurrentIndex(), ActivityMain.playerService.getCurrentPosition());
                    MusicDatabase mediadatabase = MusicDatabase.getInstance(ActivityMain.instance);
                    ActivityMain.playerService.setPlaylistName(mediadatabase.getTurnName(ActivityMain.currentTurnId));
                    activity.refreshTurnName();
                } catch(RemoteException remoteexception) {
                    remoteexception.printStackTrace();
                    ActivityMain.reconnectService();
                    // Returning here skips refreshUI and sendUiUpdate below, leaving them to the
                    // reposted run.
                    handler.postDelayed(this, 50L);
                    return;
                }
                ActivityMain.playerService.refreshUI();
                ActivityMain.playerService.sendUiUpdate();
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
