/*
 * Hands the work to the static updateSpacerHeight in NowPlayingFragment, after layout so the bar
 * heights it reads are measured.
 */
package com.quarovex.turn;

/**
 * Runs once the queue list is laid out, when the bars have their heights: sizes the bottom spacer.
 */
final class PostLayoutRunnable implements Runnable {
    final NowPlayingFragment owner;

    PostLayoutRunnable(NowPlayingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NowPlayingFragment.updateSpacerHeight();
    }
}
