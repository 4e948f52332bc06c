/*
 * Keeps a sort order and sort-by pair captured at click time. It starts the quick queue-out
 * animation, then runs ExecuteSortRunnable once the delay returned by that animation call has
 * passed.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

class AddToQueueDelayRunnable implements Runnable {

    final TracksItemClickRunnable owner;
    final int savedSortOrder;
    final int savedSortBy;

    AddToQueueDelayRunnable(TracksItemClickRunnable owner, int savedSortOrder, int savedSortBy) {
        this.owner = owner;
        this.savedSortOrder = savedSortOrder;
        this.savedSortBy = savedSortBy;
    }

    @Override
    public void run() {
        long delay = NowPlayingFragment.animateQueueOutQuick();
        new Handler().postDelayed(new ExecuteSortRunnable(this), delay);
    }

}
