package com.quarovex.audiolibscreen;

import com.quarovex.command.HelpFragment;

final class ApplyAnimationsRunnable implements Runnable {

    final AudioLibFragment2 owner;

    ApplyAnimationsRunnable(AudioLibFragment2 audioLibFragment2) {
        owner = audioLibFragment2;
    }

    /**
     * Places help markers 2 to 7 on the screen's views; the numbers passed are used exactly as
     * written.
     */
    public void run() {
        HelpFragment.addMarker(2, AudioLibFragment2.rootLayout, 0, 0, 0, 0, false);
        HelpFragment.addMarker(3, AudioLibFragment2.bottomBar, 0, 2, -30, -10, false);
        HelpFragment.addMarker(4, AudioLibFragment2.searchIcon, 3, 1, 0, 0, false);
        HelpFragment.addMarker(5, AudioLibFragment2.shadowIcon, 3, 0, 0, 0, false);
        HelpFragment.addMarker(6, AudioLibFragment2.rootLayout, 3, 1, 30, 0, false);
        HelpFragment.addMarker(7, AudioLibFragment2.rootLayout, 3, 0, 0, 0, false);
    }
}
