/*
 * Runs after a tap on the library home's search results. It converts the visible items to a track
 * list and maps the tapped list position to an index in it. It then starts a PlayTracksTask with
 * the stored search sort.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.dragndrop.Item;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Plays the search results shown, from the tapped one, with the search sort; the list takes taps
 * again afterwards.
 */
class SortDelayRunnable implements Runnable {

    final AudioLibHomeFragment.ItemClickListener parent;
    final int position;

    SortDelayRunnable(AudioLibHomeFragment.ItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void run() {
        PreferenceCache prefs = PreferenceCache.getInstance(AudioLibHomeFragment.activity);
        // Missing preferences read as 0 for both sort values.
        int sortBy = prefs.getInt("audiolib_search_sort_by", 0);
        int sortOrder = prefs.getInt("audiolib_search_sort_order", 0);
        ArrayList trackList = ActivityMain.convertList(AudioLibHomeFragment.libraryAdapter.getVisibleItems());
        // the list's first row is the pull-to-sort header
        int index = position - ((ListView) AudioLibHomeFragment.listView.getRefreshableView()).getHeaderViewsCount();
        // Example: with one header, a tap at position 4 gives index 3. A tap on the header gives
        // -1 and plays nothing.
        if (index >= 0 && index < trackList.size()) {
            // The last argument is true when the lowest bit of the tapped item's flags is set.
            new PlayTracksTask(index, AudioLibHomeFragment.activity, 0, sortBy, sortOrder,
                    (0x1 & ((Item) trackList.get(index)).getFlags()) > 0).execute(new ArrayList[]{trackList});
        }
        // Runs whether or not a track was played, so an out-of-range tap never leaves the list
        // disabled.
        AudioLibHomeFragment.listView.setEnabled(true);
    }
}
