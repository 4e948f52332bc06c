/*
 * Second step of playback: sets NowPlayingFragment.sourceType to ActivityMain.audiolibMode, then
 * for the current libraryMode starts the quick queue-out animation and posts that mode's play
 * runnable after the delay the animation returns.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.NowPlayingFragment;

class SwitchTabRunnable implements Runnable {
    final PlayTracksRunnable owner;

    SwitchTabRunnable(PlayTracksRunnable playTracksRunnable) {
        owner = playTracksRunnable;
    }

    @Override
    public void run() {
        // A libraryMode outside 2 to 5 sets only the source type and starts nothing.
        NowPlayingFragment.sourceType = ActivityMain.audiolibMode;
        switch (ActivityMain.libraryMode) {

            case 2: {
                // Each mode waits the returned delay so that its play task starts once the queue
                // has animated out; folder mode posts FolderSortRunnable instead.
                long delay = NowPlayingFragment.animateQueueOutQuick();
                new Handler().postDelayed(new PlayArtistSortRunnable(this),
                        delay);
            }
            break;
            case 3: {
                long delay = NowPlayingFragment.animateQueueOutQuick();
                new Handler().postDelayed(new PlayAlbumSortRunnable(this),
                        delay);
            }
            break;
            case 4: {
                long delay = NowPlayingFragment.animateQueueOutQuick();
                new Handler().postDelayed(new PlayGenreSortRunnable(this),
                        delay);
            }
            break;
            case 5: {
                long delay = NowPlayingFragment.animateQueueOutQuick();
                new Handler().postDelayed(new FolderSortRunnable(this), delay);
            }
            break;
        }

    }
}
