/*
 * Builds a random subset of the queue sized by one of three buttons and pauses playback. It makes
 * the displayed playlist the playing one and hands the tracks to PlayTracksTask, whose completion
 * callback starts playback.
 */
package com.quarovex.turn;

import android.os.RemoteException;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

class ShuffleClickListener implements View.OnClickListener {

    final NowPlayingFragment owner;

    ShuffleClickListener(NowPlayingFragment parent) {

        owner = parent;
    }

    @Override
    public void onClick(View v) {

        // A view other than the three buttons leaves this at 0, which removes every track.
        int maxTracks = 0;

        if (v == NowPlayingFragment.emptyList10Text) {

            maxTracks = 10;
        }

        if (v == NowPlayingFragment.emptyList50Text) {

            maxTracks = 50;
        }

        if (v == NowPlayingFragment.emptyList100Text) {

            maxTracks = 100;
        }

        ArrayList<Item> queueItems = ActivityMain.copyTracks(ActivityMain.loadQueue(owner.getActivity()));

        // drop random tracks until the limit is reached
        while (queueItems.size() > maxTracks) {

            // Math.random gives a value in [0,1), so the index is always in range. With 30 tracks
            // and the 10 button, 20 random removals leave 10 tracks in their original order.
            int removeIndex = (int)(Math.random() * queueItems.size());
            queueItems.remove(removeIndex);
        }

        try {

            if (ActivityMain.playerService.isPlaying()) {

                ActivityMain.playerService.pausePlayback();
            }

            ActivityMain.playerService.requestRefresh();

        } catch (RemoteException ex) {

            // A remote failure is only logged; the shuffle still goes ahead.
            ex.printStackTrace();
        }

        ActivityMain.playingTurnId = ActivityMain.currentPlaylistIndex;

        PlayTracksTask task = new PlayTracksTask(-1, owner.getActivity(), ActivityMain.currentPlaylistIndex, 9, 16, false);

        task.setOnDoneListener(new ShuffleCallback(this));

        task.execute(queueItems);
    }


}
