/*
 * Applies the stored sort at the clicked track's position through a new SortController, then saves
 * the fragment's scroll position.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class RefreshAfterDelayRunnable implements Runnable {


    final QueueDelayRunnable owner;

    RefreshAfterDelayRunnable(QueueDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new SortController(owner.owner.owner.getActivity()).applyStoredSort(owner.owner.position);

        owner.owner.owner.saveScrollPosition();

    }
}
