/*
 * Pull-to-sort refresh handler. When the home fragment sits in an ActivityMain, it starts the
 * activity's pull refresh and schedules CompletePullRefreshRunnable 300 ms later; in any other
 * activity the pull does nothing.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

class PullStartListener implements PullToSortTypes.RefreshListener {

    final AudioLibHomeFragment owner;

    PullStartListener(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    public void onRefresh(PullToSortTypes refreshView) {
        if(owner.getActivity() instanceof ActivityMain) {
            ((ActivityMain)owner.getActivity()).beginPullRefresh();
            new Handler().postDelayed(new CompletePullRefreshRunnable(this), 300);
        }
    }
}
