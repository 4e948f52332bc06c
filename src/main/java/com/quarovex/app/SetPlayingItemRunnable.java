/*
 * Background job for UiUpdateReceiver's action 0. It stops the player timer, clears the bitrate
 * field of each item in the playing turn and moves currentPosition and currentSongIndex to the
 * item whose getDateAdded equals trackId. It then gives the item at currentPosition bitrate 2. If
 * a change touched the displayed turn and the list adapter exists, it queues NotifyAdapterRunnable
 * on the UI thread.
 */
package com.quarovex.app;

import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

class SetPlayingItemRunnable implements Runnable {
    final UiUpdateReceiver owner;
    final int trackId;

    private boolean playingChanged;

    SetPlayingItemRunnable(UiUpdateReceiver receiver, int trackId) {
        owner = receiver;
        this.trackId = trackId;
        this.playingChanged = false;
    }

    @Override
    public void run() {
        // Any exception, such as a missing turn list or an out-of-range currentPosition, is
        // printed and ends the job without a redraw.
        try {
            FragmentPlayer.stopTimer();
            int size = ((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).size();
            for(int index = 0; index < size; index++)
            {
                if(((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(index)).getBitrate() != 0)
                {
                    ((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(index)).setBitrate(0);
                    if(ActivityMain.currentPlaylistIndex == ActivityMain.playingTurnId)
                        playingChanged = true;
                }
                // Unlike SetCurrentTrackRunnable, a match moves the position whether or not the
                // playing turn is the displayed one.
                if(((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(index)).getDateAdded() == trackId)
                {
                    ActivityMain.currentPosition = index;
                    ActivityMain.currentSongIndex = ActivityMain.currentPosition;
                }
            }
            if(((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(ActivityMain.currentPosition)).getBitrate() != 2)
            {
                ((Item)((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).get(ActivityMain.currentPosition)).setBitrate(2);
                if(ActivityMain.currentPlaylistIndex == ActivityMain.playingTurnId)
                    playingChanged = true;
            }
            if(NowPlayingFragment.listAdapter != null && playingChanged)
                owner.activity.runOnUiThread(new NotifyAdapterRunnable(this));
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
