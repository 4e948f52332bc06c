/*
 * Handler callback for the now-playing queue whose messages carry an int array: the command at
 * index 0 and a value at index 1, plus, for command 9, the sort key and order at indexes 2 and 3.
 * Command 5 refreshes the adapter and 9 sets the list's sort state. Command 19 grows the list
 * height, 1 notifies listeners and plays after 100 ms, and 2 fades the progress bar when animating
 * before loading the playlist through DelayedTabLoader. Returning true marks the message as
 * handled.
 */
package com.quarovex.turn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.DragSortListView;
import com.quarovex.app.ResHelper;
import com.as.quarovex.menu.SortMenuIds;

class TurnMessageHandler implements Handler.Callback {
    final NowPlayingFragment outer;

    TurnMessageHandler(NowPlayingFragment outer) {
        this.outer = outer;
    }
    @Override
    public boolean handleMessage(Message message) {
        // obj must be an int array with at least two entries, or the cast or the read of items[1]
        // throws.
        int[] items = (int[]) message.obj;

        int index = items[0];

        int playlistIndex = items[1];

        if (index == 5) {

            if (NowPlayingFragment.listAdapter != null)
                NowPlayingFragment.listAdapter.notifyDataSetChanged();

            return true;

        } else if (index == 9) {

            if (NowPlayingFragment.activity == null)
                return true;

            int sortBy = ((int[]) message.obj)[2];
            int sortOrder = ((int[]) message.obj)[3];

            int page = FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex);

            if (page < 0)
                return true;

            // A value of zero or below means unspecified and falls back to the page's saved sort
            // key or order.
            if (sortBy <= 0)
                sortBy = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(page)).getSortBy();

            if (sortOrder <= 0)
                sortOrder = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(page)).getSortOrder();

            int sort = SortMenuIds.toStringResource(sortBy);
            int order = SortMenuIds.toStringResource(sortOrder);

            // Unmapped ids leave the sort state unchanged; a successful update returns false,
            // which lets the Handler process the message as well.
            if (sort <= 0 || order <= 0)
                return true;

            NowPlayingFragment.queueList.setSortState(sort, order);

            return false;
        }
        if (index == 19) {
            ViewGroup.LayoutParams params = ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).getLayoutParams();
            // Item 1 is a height delta added to the layout height and to both stored heights,
            // keeping the three in step; for example, 40 turns 600 into 640.
            params.height += items[1];
            ((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).setLayoutParams(params);
            NowPlayingFragment.queueList.setRefViewRealHeight(NowPlayingFragment.queueList.getRefViewRealHeight() + items[1]);
            NowPlayingFragment.queueList.setRefViewInitialHeight(NowPlayingFragment.queueList.getRefViewInitialHeight() + items[1]);
            return true;
        }

        if (index == 1) {

            NowPlayingFragment.notifyQueueChanged();

            new Handler().postDelayed(new PostLoadRunnable(this), 100);

            return true;

        } else if (index == 2) {

            Handler h = new Handler(Looper.getMainLooper());

            Animation anim = AnimationUtils.loadAnimation(NowPlayingFragment.activity, ResHelper.getAnimId("fade_out"));

            if (NowPlayingFragment.queueAnimating) {
                // The end listener is attached only when animating, so message 17 is posted only
                // in that case.
                anim.setAnimationListener(new AnimationEndNotifier(this));
                FragmentTurn.progressBar.setAnimation(anim);
                FragmentTurn.progressBar.startAnimation(anim);
            }

            // The delay equals the fade-out's duration when animating and 0 otherwise, so loading
            // starts only after the progress bar has faded.
            h.postDelayed(new DelayedTabLoader(this, playlistIndex), NowPlayingFragment.queueAnimating ? anim.computeDurationHint() : 0);

            return true;
        }

        return false;
    }
}
