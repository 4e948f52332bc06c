/*
 * Starts the quick queue-out animation for a track click, then runs RefreshAfterDelayRunnable
 * after the delay returned by that call.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

class QueueDelayRunnable implements Runnable {


    final TracksItemClickRunnable owner;

    QueueDelayRunnable(TracksItemClickRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long delay = NowPlayingFragment.animateQueueOutQuick();
        new Handler().postDelayed(new RefreshAfterDelayRunnable(this), delay);

    }
}
