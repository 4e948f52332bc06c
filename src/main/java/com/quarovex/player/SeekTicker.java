package com.quarovex.player;

/**
 * Repeating fast-forward step; it reschedules itself every 200 ms until isFastForwarding is
 * cleared.
 */
class SeekTicker
implements Runnable {
    final FragmentPlayer player;

    SeekTicker(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    @Override
    public void run() {
        if (!this.player.isFastForwarding) return;
        FragmentPlayer fragmentPlayer = this.player;
        fragmentPlayer.seekStep = fragmentPlayer.seekStep + 1;
        new StringBuilder("count = ").append(this.player.seekStep);
        this.player.seekForward();
        // The flag check at the start is the only thing that stops the loop.
        this.player.seekHandler.postDelayed(this, 200L);
    }
}
