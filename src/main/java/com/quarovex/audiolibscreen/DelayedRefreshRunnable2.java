package com.quarovex.audiolibscreen;

import com.quarovex.app.ActivityMain;

class DelayedRefreshRunnable2 implements Runnable {

    final PullStartListener parent;

    DelayedRefreshRunnable2(PullStartListener startListener) {
        parent = startListener;
    }

    /**
     * Relies on the host still being ActivityMain, as checked before this was posted.
     */
    public void run() {
        ((ActivityMain)parent.owner.getActivity()).completePullRefresh();
    }
}
