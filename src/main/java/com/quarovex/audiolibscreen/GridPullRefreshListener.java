package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

/**
 * Released pull on the album grid: starts the sort menu and ends the pull 300 ms later. This only
 * happens when hosted by ActivityMain.
 */
class GridPullRefreshListener implements PullToSortTypes.RefreshListener, Runnable {

    final AudioLibFragment owner;

    GridPullRefreshListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToSortTypes refreshView) {
        if (owner.getActivity() instanceof ActivityMain) {
            ((ActivityMain) owner.getActivity()).beginPullRefresh();
            new Handler().postDelayed(this, 300);
        }
    }

    @Override
    public void run() {
        if (owner.getActivity() instanceof ActivityMain) {
            ((ActivityMain) owner.getActivity()).completePullRefresh();
        }
    }
}
