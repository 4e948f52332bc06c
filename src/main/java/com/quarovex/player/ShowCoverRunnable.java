/*
 * Needs the player fragment's infoScroller to exist already, since the field is used without a
 * null check.
 */
package com.quarovex.player;

import android.view.View;

/**
 * Shows the info scroller.
 */
class ShowCoverRunnable
implements Runnable {
    final FragmentPlayer player;

    ShowCoverRunnable(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    @Override
    public void run() {
        this.player.infoScroller.setVisibility(View.VISIBLE);
    }
}
