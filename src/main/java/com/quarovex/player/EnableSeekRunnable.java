/*
 * A Runnable that turns FragmentPlayer seeking back on at the moment a handler or view runs it.
 */
package com.quarovex.player;

class EnableSeekRunnable implements Runnable {
    final FragmentPlayer t;

    EnableSeekRunnable(FragmentPlayer fragmentPlayer) {
        t = fragmentPlayer;
    }

    @Override
    public void run() {
        // Sets a static flag, so it affects every FragmentPlayer instance.
        FragmentPlayer.seekEnabled = true;
    }
}
