/*
 * Background job for UiUpdateReceiver's action 1. In the playing turn's list it clears each item's
 * bitrate field to 0 and finds the item whose getDateAdded equals trackId. It then sets bitrate 1
 * on the item at currentPosition. Afterwards it queues RefreshAdapterRunnable on the UI thread and
 * sends message 9 to the player handler.
 */
package com.quarovex.app;

import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;

import java.util.ArrayList;

class SetCurrentTrackRunnable implements Runnable {
    final UiUpdateReceiver owner;
    final int trackId;

    /**
     * Set when any reset or set touched the displayed turn, so RefreshAdapterRunnable can skip the
     * redraw otherwise.
     */
    boolean playingChanged;

    SetCurrentTrackRunnable(UiUpdateReceiver receiver, int trackId) {
        owner = receiver;
        this.trackId = trackId;
        this.playingChanged = false;
    }

    @Override
    public void run() {
        if(ActivityMain.playlists != null)
        {
            try {
                // The turn list is fetched again on each access, so it changes if playingTurnId
                // changes during the loop.
                int size = ((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).size();
                for(int index = 0; index < size; index++)
                {
                    if(((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(index)).getBitrate() != 0)
                    {
                        ((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(index)).setBitrate(0);
                        if(ActivityMain.currentPlaylistIndex == ActivityMain.playingTurnId)
                            playingChanged = true;
                    }
                    // A match moves the position only while the playing turn is the displayed one.
                    // With several matches the last index wins; with none, currentPosition keeps
                    // its earlier value.
                    if(((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(index)).getDateAdded() == trackId && ActivityMain.playingTurnId == ActivityMain.currentPlaylistIndex)
                    {
                        ActivityMain.currentPosition = index;
                        ActivityMain.currentSongIndex = ActivityMain.currentPosition;
                    }
                }
                // An out-of-range currentPosition throws here and the catch prints it. The name
                // refresh and the UI follow-up below still run.
                if(((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(ActivityMain.currentPosition)).getBitrate() != 1)
                {
                    ((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(ActivityMain.currentPosition)).setBitrate(1);
                    if(ActivityMain.currentPlaylistIndex == ActivityMain.playingTurnId)
                        playingChanged = true;
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
            try {
                owner.activity.refreshTurnName();
            } catch(Exception exception) {
                String tag = ActivityMain.logTag;
            }
        }
        // Queued even when playlists is null, so the pause-state check in RefreshAdapterRunnable
        // still runs.
        owner.activity.runOnUiThread(new RefreshAdapterRunnable(this));
        if (FragmentPlayer.messageHandler != null)
            FragmentPlayer.messageHandler.sendEmptyMessage(9);
        String tag = ActivityMain.logTag;
    }
}
