/*
 * Ends the host's pull-to-refresh when run, reaching the activity through the fragment held by the
 * PullStartListener it was given.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;

class CompletePullRefreshRunnable implements Runnable {

    /**
     * The listener whose owner fragment supplies the activity at run time, not when the task is
     * posted.
     */
    final PullStartListener parent;

    CompletePullRefreshRunnable(PullStartListener startListener) {
        parent = startListener;
    }

    /**
     * Relies on the host still being ActivityMain, as checked before this was posted.
     */
    public void run() {
        ((ActivityMain)parent.owner.getActivity()).completePullRefresh();
    }
}
