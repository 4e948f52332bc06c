/*
 * Marks the fragment's queue as ready and hands every pending runnable to its executor in list
 * order; the list itself is not cleared here.
 */
package com.quarovex.turn;

import java.util.ArrayList;

class RunPendingTasks implements Runnable {
    final NowPlayingFragment outer;

    RunPendingTasks(NowPlayingFragment outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        outer.queueReady = true;

        for (Runnable runnable : (ArrayList<Runnable>) outer.pendingRunnables)
            outer.executor.execute(runnable);
    }
}
