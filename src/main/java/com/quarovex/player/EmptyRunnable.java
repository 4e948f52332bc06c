/*
 * Holds a player reference but does nothing when run.
 */
package com.quarovex.player;

class EmptyRunnable
implements Runnable {
    final FragmentPlayer player;

    EmptyRunnable(FragmentPlayer fragmentPlayer) {
        this.player = fragmentPlayer;
    }

    @Override
    public void run() {
    }
}
