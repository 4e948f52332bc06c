/*
 * Serves as both the refresh callback and the delayed task it posts. One instance begins the pull
 * refresh on ActivityMain and later completes it.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.pulltosort.PullToSortTypes;

/**
 * Released pull on a category list or the album grid: starts the sort menu and ends the pull
 * 300 ms later. This only happens when hosted by ActivityMain.
 */
class ListPullRefreshListener implements PullToSortTypes.RefreshListener, Runnable {

    final AudioLibFragment owner;

    ListPullRefreshListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToSortTypes refreshView) {
        if (owner.getActivity() instanceof ActivityMain) {
            ((ActivityMain) owner.getActivity()).beginPullRefresh();
            // new Handler() binds to the calling thread's looper, so the completion runs on the
            // thread that received onRefresh.
            new Handler().postDelayed(this, 300);
        }
    }

    @Override
    public void run() {
        // The host is checked again because getActivity can return null or change during the
        // delay. instanceof is false for null.
        if (owner.getActivity() instanceof ActivityMain) {
            ((ActivityMain) owner.getActivity()).completePullRefresh();
        }
    }
}
