/*
 * Second hop of the file-click chain. It posts CollectItemsRunnable after the number of
 * milliseconds returned by NowPlayingFragment.animateQueueOutQuick().
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

class DelayedCollectRunnable implements Runnable {
    final FolderClickRunnable parent;

    DelayedCollectRunnable(FolderClickRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        new Handler().postDelayed(new CollectItemsRunnable(this), NowPlayingFragment.animateQueueOutQuick());
    }
}
