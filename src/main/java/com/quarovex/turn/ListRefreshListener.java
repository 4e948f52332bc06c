/*
 * Starts a pull refresh on the host activity and schedules its end 300 ms later through
 * ActivityRefreshRunnable. Nothing happens unless the fragment is attached to an ActivityMain.
 */
package com.quarovex.turn;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class ListRefreshListener implements PullToSortTypes.RefreshListener {

    final NowPlayingFragment owner;

    ListRefreshListener(NowPlayingFragment parent) {

        owner = parent;
    }

    @Override
    public void onRefresh(PullToSortTypes view) {

        if (owner.getActivity() instanceof ActivityMain) {

            ((ActivityMain)owner.getActivity()).onPullStarted();

            // The handler binds to the calling thread's looper, so the end step runs on that same
            // thread.
            Handler handler = new Handler();
            Runnable delayedRefresh = new ActivityRefreshRunnable(this);
            handler.postDelayed(delayedRefresh, 300);
        }
    }

}
