/*
 * Registers six help markers, ids 2 to 7, through HelpFragment.addMarker on the home fragment's
 * static root layout, bottom bar, search icon and shadow icon.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.command.HelpFragment;

final class ApplyAnimationsRunnable implements Runnable {

    final AudioLibHomeFragment owner;

    ApplyAnimationsRunnable(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    public void run() {
        HelpFragment.addMarker(2, AudioLibHomeFragment.rootLayout, 0, 0, 0, 0, false);
        HelpFragment.addMarker(3, AudioLibHomeFragment.bottomBar, 0, 2, -30, -10, false);
        HelpFragment.addMarker(4, AudioLibHomeFragment.searchIcon, 3, 1, 0, 0, false);
        HelpFragment.addMarker(5, AudioLibHomeFragment.shadowIcon, 3, 0, 0, 0, false);
        // rootLayout carries three of the markers (ids 2, 6 and 7), each with different arguments.
        HelpFragment.addMarker(6, AudioLibHomeFragment.rootLayout, 3, 1, 30, 0, false);
        HelpFragment.addMarker(7, AudioLibHomeFragment.rootLayout, 3, 0, 0, 0, false);
    }
}
