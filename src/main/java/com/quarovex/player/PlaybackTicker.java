/*
 * While isRewinding is set, each tick increments seekStep, seeks backward and reposts itself on
 * seekHandler after 200 ms. Clearing the flag ends the loop at the next tick.
 */
package com.quarovex.player;

class PlaybackTicker
implements Runnable {
    final FragmentPlayer player;

    PlaybackTicker(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    @Override
    public void run() {
        if (!this.player.isRewinding) return;
        FragmentPlayer fragmentPlayer = this.player;
        fragmentPlayer.seekStep = fragmentPlayer.seekStep + 1;
        new StringBuilder("count = ").append(this.player.seekStep);
        this.player.seekBackward();
        this.player.seekHandler.postDelayed(this, 200L);
    }
}
