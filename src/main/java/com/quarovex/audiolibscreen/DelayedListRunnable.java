/*
 * Holds the track list captured by ItemClickRunnable. It posts SortListRunnable after the delay in
 * milliseconds that NowPlayingFragment.animateQueueOutQuick() returns.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

class DelayedListRunnable implements Runnable {
    final ArrayList list;
    final ItemClickRunnable parent;

    DelayedListRunnable(ItemClickRunnable parent, ArrayList list) {
        this.parent = parent;
        this.list = list;
    }

    public void run() {
        new Handler().postDelayed(new SortListRunnable(this), NowPlayingFragment.animateQueueOutQuick());
    }
}
