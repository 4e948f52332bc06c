package com.quarovex.player;

/**
 * Shows the info scroller; 0 is View.VISIBLE.
 */
class ShowCoverRunnable
implements Runnable {
    final FragmentPlayer player;

    ShowCoverRunnable(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    @Override
    public void run() {
        this.player.infoScroller.setVisibility(0);
    }
}
