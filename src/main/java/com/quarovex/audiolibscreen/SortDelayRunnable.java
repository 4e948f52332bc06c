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

    final AudioLibFragment2.ItemClickListener parent;
    final int position;

    SortDelayRunnable(AudioLibFragment2.ItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void run() {
        PreferenceCache prefs = PreferenceCache.getInstance(AudioLibFragment2.activity);
        int sortBy = prefs.getInt("audiolib_search_sort_by", 0);
        int sortOrder = prefs.getInt("audiolib_search_sort_order", 0);
        ArrayList trackList = ActivityMain.convertList(AudioLibFragment2.libraryAdapter.getVisibleItems());
        // the list's first row is the pull-to-sort header
        int index = position - ((ListView) AudioLibFragment2.listView.getRefreshableView()).getHeaderViewsCount();
        if (index >= 0 && index < trackList.size()) {
            new PlayTracksTask(index, AudioLibFragment2.activity, 0, sortBy, sortOrder,
                    (0x1 & ((Item) trackList.get(index)).getFlags()) > 0).execute(new ArrayList[]{trackList});
        }
        AudioLibFragment2.listView.setEnabled(true);
    }
}
