/*
 * Acts on the static category list when the task runs; a null list makes it do nothing.
 */
package com.quarovex.audiolibscreen;

/**
 * Shows the pull indicator again after the list's animations were cleared.
 */
class IndicatorResetRunnable implements Runnable {

    final AudioLibFragment owner;

    IndicatorResetRunnable(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (AudioLibFragment.listView != null) {
            AudioLibFragment.listView.setShowIndicator(true);
        }
    }
}
