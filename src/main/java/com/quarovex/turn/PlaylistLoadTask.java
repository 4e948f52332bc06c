/*
 * Builds the queue adapter for the owner's turn index on a worker thread. On the UI thread it then
 * attaches the adapter, restores the page's scroll position and reveals the list. Follow-up steps
 * include playing a track saved as a drag start, reloading the source header, notifying queue
 * listeners, playing, refreshing the page, sizing the drag handle and asking the service to
 * refresh. It ends by starting the player if it is not yet initialized and by clearing the
 * detached flag. All of this state is shared through static fields of NowPlayingFragment,
 * FragmentTurn and ActivityMain.
 */
package com.quarovex.turn;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.DragSortListView;
import com.as.quarovex.dragndrop.ItemAdapter;
import com.quarovex.app.ResHelper;

import java.util.List;

class PlaylistLoadTask extends AsyncTask<Void, Void, Void> {
    final DelayedTabLoader owner;

    PlaylistLoadTask(DelayedTabLoader owner) {
        this.owner = owner;
    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    protected Void doInBackground(final Void... args) {

        try {
            // A missing playlist or activity surfaces here as a NullPointerException, which is
            // caught before the assignment. listAdapter keeps its earlier value, so onPostExecute
            // works on that adapter, or skips its main block when the adapter is null.
            NowPlayingFragment.listAdapter = new ItemAdapter(NowPlayingFragment.activity,
                    ResHelper.getLayoutId("fragment_nowplaying_listview_item_layout"),
                    (List) ActivityMain.playlists.get(owner.turnIndex));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    // can use UI thread here
    @Override
    protected void onPostExecute(Void result) {

        if (NowPlayingFragment.listAdapter != null) {

            // setAdapter is called only when the adapter differs, so reloading the same adapter
            // does not reset the list.
            if (((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).getAdapter() != NowPlayingFragment.listAdapter)
                NowPlayingFragment.queueList.setAdapter(NowPlayingFragment.listAdapter);

            // The page on screen is kept by the main pager's listener: the queue may load under another page.
            ActivityMain.pendingPosition = 0;

            // When the current turn has no page, this falls back to the page of turn 0.
            int index = FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex);
            if (index < 0)
                index = FragmentTurn.indexOfTurn(0);

            if (FragmentTurn.plInfos.size() > 0) {

                // The page's saved scroll position and offset are applied first, so the drag-end
                // branch below can override them.
                FragmentTurn.PlInfo info = (FragmentTurn.PlInfo) FragmentTurn.plInfos.get(index);

                ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).setSelectionFromTop(info.getScrollPosition(), info.getScrollOffset());
                // A pending drag end takes priority over the saved scroll position and is stored
                // as the page's scroll position. It is then cleared to -1 so it is applied once.
                if (NowPlayingFragment.dragEndPosition >= 0) {
                    NowPlayingFragment.queueList.setSelectionOffset(NowPlayingFragment.dragEndPosition, NowPlayingFragment.dragEndOffset);
                    info.setFirstVisible(NowPlayingFragment.dragEndPosition);
                    info.setTopOffset(NowPlayingFragment.dragEndOffset);
                    NowPlayingFragment.setDragEnd(-1, 0);
                }
            }

            // When queueAnimating is set, the list fades in with the fade_in animation; otherwise
            // it is only made visible.
            if (NowPlayingFragment.queueAnimating) {
                Animation anim = AnimationUtils.loadAnimation(NowPlayingFragment.activity, ResHelper.getAnimId("fade_in"));
                ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).setAnimation(anim);
                ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).startAnimation(anim);
                ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).setVisibility(View.VISIBLE);

            } else
                ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).setVisibility(View.VISIBLE);

            // A stored drag start position is played once, with a second argument of 0, and then
            // reset to -1 so that a later load does not replay it.
            if (NowPlayingFragment.dragStartPosition >= 0) {

                if (ActivityMain.playerService != null) {
                    try {
                        ActivityMain.playerService.playTrack(NowPlayingFragment.dragStartPosition, 0);

                    } catch (RemoteException e) {
                        // A failed remote call is logged and passed to handleRemoteError, and the
                        // rest of the load still continues.
                        e.printStackTrace();
                        ActivityMain.handleRemoteError();
                    }
                }

                NowPlayingFragment.setDragStart(-1, -1);

            }

            NowPlayingFragment.loadSourceHeader();
            NowPlayingFragment.notifyQueueChanged();

            owner.outer.outer.playNowPlaying();

            NowPlayingFragment.refreshPage(ActivityMain.currentPlaylistIndex);

            NowPlayingFragment.queueAnimating = false;

            // Sizing needs at least one row. The step is posted, so it runs later on the UI
            // thread, after this method returns.
            if (NowPlayingFragment.listAdapter.getCount() > 0)
                NowPlayingFragment.queueList.post(new DragHandleSizer(this));

            // The service reports its track again only when this fragment holds the active turn.
            if (ActivityMain.currentTurnId == NowPlayingFragment.currentTurn && ActivityMain.playerService != null)
                try {

                    ActivityMain.playerService.requestRefresh();

                } catch (RemoteException e) {
                    e.printStackTrace();
                    ActivityMain.handleRemoteError();
                }

        }

        // This runs whether or not an adapter was built, so the player is started even when
        // loading failed.
        if (!ActivityMain.initialized)
            ActivityMain.initPlayer();

        NowPlayingFragment.detached = false;
    }
}
