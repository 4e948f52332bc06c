/*
 * Retries every 50 ms on the info scroller until the scroller, its layout params, the info
 * container, the progress bar and the data layout all exist, then runs the player's
 * adjustInfoLayout once.
 */
package com.quarovex.player;

class WaitForReadyRunnable implements Runnable {
    final HideProgressListener t;

    WaitForReadyRunnable(HideProgressListener task) {
        t = task;
    }

    @Override
    public void run() {
        if ((t.task.infoScroller == null || t.task.infoScroller.getLayoutParams() == null)
                || t.task.infoContainer == null || FragmentPlayer.progressBar == null
                || FragmentPlayer.dataLayout == null) {
            t.task.infoScroller.postDelayed(this, 50);
        } else {
            // go ahead and adjust the view
            t.task.adjustInfoLayout();
        }
    }
}
