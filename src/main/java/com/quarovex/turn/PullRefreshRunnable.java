/*
 * Finishes a pull refresh. It re-enables pulling from the start, redraws the queue, and reloads
 * the selected info, source header and now-playing state. It then refreshes the current turn's
 * page and, last, unlocks playback in the adapter.
 */
package com.quarovex.turn;

import com.as.quarovex.pulltosort.PullToSortTypes;

class PullRefreshRunnable implements Runnable {

    final NowPlayingFragment owner;

    PullRefreshRunnable(NowPlayingFragment parent) {

        owner = parent;
    }

    public void run() {

        NowPlayingFragment.queueList.setMode(PullToSortTypes.ListMode.PULL_FROM_START);

        if (NowPlayingFragment.listAdapter != null) {

            NowPlayingFragment.listAdapter.notifyDataSetChanged();
        }

        NowPlayingFragment.updateSelectedInfo();
        NowPlayingFragment.loadSourceHeader();
        owner.playNowPlaying();
        NowPlayingFragment.refreshPage(NowPlayingFragment.currentTurn);

        // Unlocking comes after every refresh step, and the adapter is checked again because it
        // may be null.
        if (NowPlayingFragment.listAdapter != null) {

            NowPlayingFragment.listAdapter.setPlaybackLocked(false);
        }
    }

}
