package com.quarovex.audiolibscreen;

/**
 * Turns the pull-to-sort indicator back on.
 */
class ShowIndicatorRunnable2 implements Runnable {

    final AudioLibTracksFragment owner;

    ShowIndicatorRunnable2(AudioLibTracksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AudioLibTracksFragment.pullToSortList.setShowIndicator(true);
    }
}
