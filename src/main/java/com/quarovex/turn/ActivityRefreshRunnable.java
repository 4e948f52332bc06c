/*
 * Ends the pull-refresh gesture by calling onPullEnded on the listener's host activity, which must
 * be an ActivityMain.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

class ActivityRefreshRunnable implements Runnable {

    final ListRefreshListener listener;

    ActivityRefreshRunnable(ListRefreshListener refListener) {

        listener = refListener;
    }

    @Override
    public void run() {

        ((ActivityMain)listener.owner.getActivity()).onPullEnded();
    }

}
