/*
 * Handles UI-update commands while the main activity is active, dispatching on the action extra.
 * Action 4 starts a TracksUpdateTask when any track count is nonzero. Action 1 starts the timer
 * and a SetCurrentTrackRunnable thread. Action 0 starts SetPlayingItemRunnable and posts
 * PlaybackStartedRunnable. Action 2 marks the item at the given position and posts
 * StartPlaybackRunnable. Action 3 unregisters the broadcast receiver and finishes the activity.
 * The row id extra is passed as the trackId that the runnables compare with each item.
 */
package com.quarovex.app;

import com.as.quarovex.CommandBroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

class UiUpdateReceiver implements CommandBroadcastReceiver.CommandListener {
    final ActivityMain activity;

    UiUpdateReceiver(ActivityMain activitymain) {
        activity = activitymain;
    }

    @Override
    public void onCommand(Context context, Intent intent) {
        boolean notifyAdapter;
        // Commands arriving while the activity is inactive are dropped, action 3 included.
        if (!ActivityMain.isActive)
            return;
        notifyAdapter = false;
        int position = intent.getIntExtra("com.as.quarovex.broadcastreceiverUIupdate.position", -1);
        int rowId = intent.getIntExtra("com.as.quarovex.broadcastreceiverUIupdate.position.rowid", -1);
        // A missing action extra reads as 0 and takes the playing-item branch.
        int action = intent.getIntExtra("com.as.quarovex.broadcastreceiverUIupdate.action", 0);
        // This check stands apart from the chain below; since 4 matches none of those values,
        // nothing more runs for it.
        if(action == 4)
        {
            int addedCount = intent.getIntExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksAddedCount", 0);
            int removedCount = intent.getIntExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksRemovedCount", 0);
            int movedCount = intent.getIntExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksMovedCount", 0);
            boolean showDialog = intent.getBooleanExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateShowDialog", true);
            boolean serviceUpdate = intent.getBooleanExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateServiceUpdate", false);
            boolean restartPlayer = intent.getBooleanExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateRestartPlayer", false);
            boolean audiolibScreen = intent.getBooleanExtra("com.as.quarovex.broadcastreceiverUIupdate.tracksUpdateAudiolibScreen", false);
            // movedCount only decides whether the task starts and is not passed on.
            if(addedCount != 0 || removedCount != 0 || movedCount != 0)
                (new TracksUpdateTask(this, serviceUpdate, restartPlayer, audiolibScreen, showDialog, addedCount, removedCount)).execute(new Void[0]);
        }
        if(action == 1)
        {
            FragmentPlayer.startTimer();
            (new Thread(new SetCurrentTrackRunnable(this, rowId))).start();
        }
        else if(action == 0) {
            if (ActivityMain.playlists != null) {
                (new Thread(new SetPlayingItemRunnable(this, rowId))).start();
            }
            activity.runOnUiThread(new PlaybackStartedRunnable(this));
        } else if(action == 2) {
            if (ActivityMain.playlists != null) {
                try {
                    // position defaults to -1, so a missing extra makes get throw. The catch then
                    // skips the marking, while StartPlaybackRunnable still runs.
                    if (((Item) ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(ActivityMain.playingTurnId))).get(position)).getBitrate() != 2) {
                        ((Item) ((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(position)).setBitrate(2);
                        if (ActivityMain.currentPlaylistIndex == ActivityMain.playingTurnId)
                            notifyAdapter = true;
                    }
                    if (NowPlayingFragment.listAdapter != null && notifyAdapter)
                        activity.runOnUiThread(new NotifyAdapterOnlyRunnable(this));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            activity.runOnUiThread(new StartPlaybackRunnable(this));
            if (FragmentPlayer.messageHandler != null)
                FragmentPlayer.messageHandler.sendEmptyMessage(9);
        } else if(action == 3) {
            ActivityMain.isExiting = true;
            try {
                activity.unregisterReceiver(ActivityMain.broadcastHelper.receiver);
            } catch(Exception unregisterError) {
                // An unregister failure is printed and finish still runs. The inner return is
                // reached only if printing itself throws.
                try {
                    unregisterError.printStackTrace();
                } catch(Exception printError) {
                    printError.printStackTrace();
                    return;
                }
            }
            try {
                activity.finish();
            } catch(Exception finishError) {
                finishError.printStackTrace();
            }
        }
    }
}
