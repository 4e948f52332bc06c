/*
 * Runs the quick out-animation of the now-playing queue, then schedules LoadTracksRunnable after
 * the delay that call returns, in milliseconds, on a Handler bound to the calling thread's looper.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.turn.NowPlayingFragment;

class DelayedTaskRunnable implements Runnable {

    final AudioLibHomeFragment.PlayTracksListener owner;

    DelayedTaskRunnable(AudioLibHomeFragment.PlayTracksListener playTracksListener) {
        owner = playTracksListener;
    }

    public void run() {
        long waitTime = NowPlayingFragment.animateQueueOutQuick();
        new Handler().postDelayed(new LoadTracksRunnable(this), waitTime);
    }
}
