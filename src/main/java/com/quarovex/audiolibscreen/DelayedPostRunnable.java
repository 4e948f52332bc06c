/*
 * Posts PlayRunnable after the delay in milliseconds returned by
 * NowPlayingFragment.animateQueueOutQuick(). It is used when the stored sort differs from the
 * queue's.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

class DelayedPostRunnable implements Runnable {
    final ItemClickRunnable parent;

    DelayedPostRunnable(ItemClickRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        new Handler().postDelayed(new PlayRunnable(this), NowPlayingFragment.animateQueueOutQuick());
    }
}
