/*
 * Plays the entire library. It maps the stored library sort-by and order ids to string resources,
 * runs PlayTracksTask over all tracks from position 0, then clears the track selection and hides
 * the select bar.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.menu.SortMenuIds;

class SortItemsRunnable implements Runnable {

    final DelayedSortRunnable owner;

    SortItemsRunnable(DelayedSortRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A missing preference reads as 0 before the mapping.
        int sortType = SortMenuIds.toStringResource(PreferenceCache.getInstance(owner.owner.fragment.getActivity()).getInt("audiolib_sort_by", 0));
        int order = SortMenuIds.toStringResource(PreferenceCache.getInstance(owner.owner.fragment.getActivity()).getInt("audiolib_sort_order", 0));

        new PlayTracksTask(0, owner.owner.fragment.getActivity(), 0, sortType, order, true).execute(ActivityMain.allTracks);

        AudioLibFragment.trackAdapter.clearSelected();
        AudioLibFragment.hideSelectBar(AudioLibFragment.activity);

    }
}
