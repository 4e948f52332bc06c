package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.NowPlayingFragment;

/**
 * Picks the play flow by the library mode: mode 1 sorts all tracks, mode 5 sorts the folder. Other
 * modes do nothing.
 */
class DelayedSortRunnable implements Runnable {

    final AudioLibFragment.PlayClickListener owner;

    DelayedSortRunnable(AudioLibFragment.PlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ActivityMain.audiolibMode == 1) {
            // The next step waits for the queue-out animation, using the duration it returns.
            long delay = NowPlayingFragment.animateQueueOutQuick();
            new Handler().postDelayed(new SortItemsRunnable(this), delay);
        } else if (ActivityMain.audiolibMode == 5) {
            long delay = NowPlayingFragment.animateQueueOutQuick();
            new Handler().postDelayed(new SortFolderRunnable(this), delay);
        }
    }
}
