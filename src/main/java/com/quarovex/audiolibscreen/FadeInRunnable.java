/*
 * Runs as a posted task against the static album grid shared by AudioLibFragment.
 */
package com.quarovex.audiolibscreen;

/**
 * Fades the album grid in over 100 ms once it is laid out.
 */
class FadeInRunnable implements Runnable {

    final AudioLibFragment owner;

    FadeInRunnable(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The grid is static and may be null when the task runs; then nothing is animated.
        if (AudioLibFragment.gridView != null) {
            AudioLibFragment.gridView.animate().alpha(1.0f).setDuration(100L);
        }
    }
}
