/*
 * Last hop of the rebuild path. It converts the captured list, then starts PlayTracksTask at the
 * clicked index with the stored audiolib sort and scrolls to the top. It clears the selection when
 * the item at that index has flag bit 0x1.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;
import java.util.Iterator;

class SortListRunnable implements Runnable {
    final DelayedListRunnable parent;

    SortListRunnable(DelayedListRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        PlayTracksTask playTracksTask;
        int i = PreferenceCache.getInstance(parent.parent.fragment
                .getActivity()).getInt("audiolib_sort_by", 0);
        int j = PreferenceCache.getInstance(parent.parent.fragment
                .getActivity()).getInt("audiolib_sort_order", 0);
        ArrayList trackList = ActivityMain.convertList(parent.list);
        // Clamps an index past the end to the last item: i 12 with 10 tracks gives 9. An empty
        // list gives -1, and the method returns without playing.
        int k = parent.parent.i >= trackList.size() ? -1 +
                trackList.size() : parent.parent.i;
        if (k < 0) {
            return;
        }
        playTracksTask = new PlayTracksTask(k, parent.parent.fragment.getActivity(), 0, i, j, (0x1 &
                ((Item) trackList.get(k)).getFlags()) > 0);
        playTracksTask.execute(new ArrayList[]{trackList});
        parent.parent.fragment.scrollToTop();
        // This check reads ActivityMain.currentItems at k, not the converted list.
        if ((0x1 & ((Item) ActivityMain.currentItems.get(k)).getFlags()) > 0) {
            AudioLibFragment.trackAdapter.clearSelected();
            Iterator<Item> iterator = ActivityMain.currentItems.iterator();
            while (iterator.hasNext()) {
                Item item = iterator.next();
                // -2 has every bit set but bit 0, so only 0x1 is cleared: flags 5 become 4.
                item.setFlags(-2 & item.getFlags());
            }
            AudioLibFragment.trackAdapter.notifyDataSetChanged();
            AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
            return;
        }
    }
}
