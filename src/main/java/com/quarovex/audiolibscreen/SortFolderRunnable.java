/*
 * Plays the current folder. It reads the folder sort preferences, loads the folder items, flags
 * each one and queues them all from position 0. It then clears the adapter selection, unselects
 * every folder track and hides the select bar.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.AddToQueueTask;
import com.as.quarovex.audiolib.AudioTrack;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.menu.SortMenuIds;

import java.util.ArrayList;

class SortFolderRunnable implements Runnable {

    final DelayedSortRunnable owner;

    SortFolderRunnable(DelayedSortRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Stops when the fragment is detached, because every following step needs its activity.
        if (owner.owner.fragment.getActivity() == null) {
            return;
        }

        // Stored menu ids, which read as 0 when missing, are mapped to string resources before
        // they reach the task.
        int sortType = SortMenuIds.toStringResource(PreferenceCache.getInstance(owner.owner.fragment.getActivity()).getInt("inside_folder_sort_by", 0));
        int order = SortMenuIds.toStringResource(PreferenceCache.getInstance(owner.owner.fragment.getActivity()).getInt("inside_folder_sort_order", 0));

        ArrayList<Item> itemsToTest = AudioLibFragment.loadItems(owner.owner.fragment.getActivity(), null);
        // Each item's flags are replaced with 1, which sets the lowest bit on all of them.
        for (Item item : itemsToTest) {
            item.setFlags(1);
        }
        new AddToQueueTask(0, owner.owner.fragment.getActivity(), 0, sortType, order, true, null).execute(itemsToTest);

        AudioLibFragment.folderAdapter.clearSelected();
        if (AudioLibFragment.folderItems != null) {
            for (AudioTrack it : AudioLibFragment.folderItems) {
                it.setSelected(false);
            }
        }

        AudioLibFragment.folderAdapter.notifyDataSetChanged();

        AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
    }
}
