/*
 * Runnable that calls playNowPlaying on the fragment that owns its TurnMessageHandler; it is
 * posted with a 100 ms delay.
 */
package com.quarovex.turn;

class PostLoadRunnable implements Runnable {
    final TurnMessageHandler owner;

    PostLoadRunnable(TurnMessageHandler owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.outer.playNowPlaying();
    }
}
