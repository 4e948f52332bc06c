/*
 * Forwards each run to the player's listener as onTick, doing nothing while that listener is null.
 */
package com.quarovex.player;

class CallbackRunnable implements Runnable {
    final FragmentPlayer task;

    CallbackRunnable(FragmentPlayer fragmentPlayer) {
        task = fragmentPlayer;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onTick();
        }
    }
}
