package com.quarovex.audiolibscreen;

/**
 * Turns the pull-to-sort indicator back on.
 */
class ShowIndicatorRunnable2 implements Runnable {

    final AudioLibFragment3 owner;

    ShowIndicatorRunnable2(AudioLibFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AudioLibFragment3.pullToSortList.setShowIndicator(true);
    }
}
