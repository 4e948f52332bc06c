/*
 * Uses AudioLibTracksFragment's static pullToSortList without a null check, so that list must be
 * set when the task runs.
 */
package com.quarovex.audiolibscreen;

/**
 * Turns the pull-to-sort indicator back on.
 */
class ShowIndicatorRunnable implements Runnable {

    final AudioLibTracksFragment owner;

    ShowIndicatorRunnable(AudioLibTracksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AudioLibTracksFragment.pullToSortList.setShowIndicator(true);
    }
}
