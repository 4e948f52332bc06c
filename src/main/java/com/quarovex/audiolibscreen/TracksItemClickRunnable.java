/*
 * Runs after a tap on a category's track list and takes one of two paths. If the queue already
 * looks filled from this list and the row is unselected, it clears the row's highlight, makes sure
 * the progress timer runs, and posts QueueDelayRunnable. Otherwise it records this category as the
 * now-playing source, reads its stored sort, posts AddToQueueDelayRunnable, and stores the sort on
 * the first PlInfo. Both delayed tasks receive this runnable, so owner, position and itemView are
 * final.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

/**
 * Handles a tapped track. If the queue already matches this list and the item is not selected, it
 * restarts playback from the stored sort. Otherwise it queues the list with the saved sort
 * settings.
 */
class TracksItemClickRunnable implements Runnable {

    final AudioLibTracksFragment owner;
    final int position;
    final View itemView;

    TracksItemClickRunnable(AudioLibTracksFragment owner, int position, View itemView) {
        this.owner = owner;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public void run() {

        // Called before either path, so both start from the same tab state.
        owner.showFirstTab();

        // Flag bit 1 means selected. The queue-match check compares sizes only, not contents.
        if ((ActivityMain.addedToQueue) && (ActivityMain.queues.get(0).size() == AudioLibTracksFragment.items.size())
                && ((AudioLibTracksFragment.items.get(position).getFlags() & 1) <= 0)
                ) {

            try {

                // ClearItemBackgroundRunnable is given this runnable, through which it can reach
                // itemView and position.
                owner.getActivity().runOnUiThread(new ClearItemBackgroundRunnable(this));

                try {
                    // The progress timer is started only when playback is stopped and no timer
                    // exists, which avoids a second timer.
                    if (!ActivityMain.playerService.isPlaying() && (FragmentPlayer.progressTimer == null)) {
                        FragmentPlayer.startTimer();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A RemoteException means the service link is broken, so it is rebound.
                    ActivityMain.rebindService();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                // The 500 ms delay lets the background reset show before the queue animation.
                new Handler().postDelayed(new QueueDelayRunnable(this), 500);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            String tst = "ActivityMain.ADDED_TO_QUEUE = " + ActivityMain.addedToQueue;
            // Marks the queue as filled from this category, so the next tap on the same list takes
            // the first branch.
            ActivityMain.addedToQueue = true;
            // sourceType and sourceId record the category the queue now comes from.
            NowPlayingFragment.sourceType = ActivityMain.audiolibMode;
            NowPlayingFragment.sourceId = owner.currentCategoryId;

            // stored sort settings for the current category
            int savedSortBy = PreferenceCache.getInstance(AudioLibTracksFragment.activity).getInt(new SortController(AudioLibTracksFragment.activity).getSortKeys()[1], 0);
            int savedSortOrder = PreferenceCache.getInstance(AudioLibTracksFragment.activity).getInt(new SortController(AudioLibTracksFragment.activity).getSortKeys()[3], 0);

            // apply sort after queueing delay
            new Handler().postDelayed(new AddToQueueDelayRunnable(this, savedSortOrder, savedSortBy), 500);

            // keep the sort settings in the now playing info
            FragmentTurn.PlInfo nowPlayingInfo = FragmentTurn.plInfos.get(0);
            // The first PlInfo gets the sort immediately, 500 ms before the delayed queueing runs.
            nowPlayingInfo.setSortBy(savedSortBy);
            nowPlayingInfo.setSortOrder(savedSortOrder);

            owner.getActivity().runOnUiThread(new ClearItemBackgroundIfUnselectedRunnable(this));
        }
    }
}
