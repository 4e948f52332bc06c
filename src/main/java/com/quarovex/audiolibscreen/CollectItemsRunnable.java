/*
 * Final step of the file-click chain. It copies every folder item and hands the copies to the
 * fragment with the clicked position, then scrolls to the top. It clears any selection when the
 * clicked item was selected, and ends the in-progress action.
 */
package com.quarovex.audiolibscreen;

import com.as.quarovex.audiolib.AudioTrack;

import java.util.ArrayList;
import java.util.Iterator;

class CollectItemsRunnable implements Runnable {
    final DelayedCollectRunnable parent;

    CollectItemsRunnable(DelayedCollectRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        ArrayList items = new ArrayList();
        // Each track is copied into a new list before loadFolderItems receives it.
        Iterator<AudioTrack> trackIterator = AudioLibFragment.folderItems.iterator();
        while (trackIterator.hasNext()) {
            AudioTrack track = trackIterator.next();
            new AudioTrack();
            items.add(track.copy());
        }
        // The selected flag is read here, before the loop below clears it, so loadFolderItems sees
        // the clicked item's state.
        parent.parent.parent.fragment.loadFolderItems(items, parent.parent.parent.position, ((AudioTrack) AudioLibFragment.folderItems.get(parent.parent.parent.position)).isSelected());
        parent.parent.parent.fragment.scrollToTop();
        if (((AudioTrack) AudioLibFragment.folderItems.get(parent.parent.parent.position)).isSelected()) {
            AudioLibFragment.folderAdapter.clearSelected();
            Iterator<AudioTrack> iterator = AudioLibFragment.folderItems.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSelected(false);
            }
            AudioLibFragment.folderAdapter.notifyDataSetChanged();
            AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
        }
        // Cleared at the end of every run so that a new click can start.
        parent.parent.parent.fragment.actionInProgress = false;
    }
}
