/*
 * Tracks the queue list's scroll state. It passes each state to the adapter and marks the owner as
 * scrolling. When scrolling stops, it saves the first visible row and its top offset into the
 * current turn's PlInfo.
 */
package com.quarovex.turn;

import android.widget.AbsListView;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.DragSortListView;

class ScrollStateListener implements AbsListView.OnScrollListener {

    final NowPlayingFragment owner;

    ScrollStateListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    public void onScrollStateChanged(AbsListView listView, int scrollState) {

        if (NowPlayingFragment.listAdapter != null) {

            NowPlayingFragment.listAdapter.setScrollState(scrollState);
        }

        if (scrollState == SCROLL_STATE_IDLE) {

            // viewCreated is false only while the list is idle, and true during any scroll.
            owner.viewCreated = false;

            // An empty list has no child 0, so nothing is saved and the previous position stays.
            if (((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).getChildCount() > 0) {

                FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex)).setFirstVisible(((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).getFirstVisiblePosition());
                // A partly hidden first row has a negative top, which together with the first
                // position restores the exact scroll.
                FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex)).setTopOffset(((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).getChildAt(0).getTop());
            }

        } else {

            owner.viewCreated = true;
        }

    }
}
