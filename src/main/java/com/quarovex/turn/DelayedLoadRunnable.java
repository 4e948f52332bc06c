/*
 * Deferred step that loads the source header for turn 0 and hides the bottom path background for
 * any other turn.
 */
package com.quarovex.turn;

import android.view.View;

final class DelayedLoadRunnable implements Runnable {

    @Override
    public void run() {

        if (NowPlayingFragment.currentTurn == 0) {

            new NowPlayingFragment.SourceHeaderTask(NowPlayingFragment.activity).execute();

        } else {

            NowPlayingFragment.botPathBackground.setVisibility(View.GONE);
        }
    }

}
