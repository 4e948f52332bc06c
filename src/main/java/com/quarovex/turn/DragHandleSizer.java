/*
 * Runs after the queue adapter is filled. It finds the drag-handle layout in the list's second
 * child and sets the list's horizontal and vertical drag bounds to that layout's edges; if either
 * view is missing, it does nothing.
 */
package com.quarovex.turn;

import android.view.View;
import android.widget.RelativeLayout;

import com.quarovex.app.ResHelper;

class DragHandleSizer implements Runnable {
    final PlaylistLoadTask owner;

    DragHandleSizer(PlaylistLoadTask owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // Child index 1 means the bounds come from the second visible row; when there are fewer
        // rows, v is null.
        View v = NowPlayingFragment.queueList.getChildAt(1);

        if (v != null) {
            RelativeLayout l = (RelativeLayout) v.findViewById(ResHelper.getViewId("rl_drager"));

            if (l != null) {
                NowPlayingFragment.queueList.setDragHorizontalBounds(l.getLeft(), l.getRight());
                NowPlayingFragment.queueList.setDragVerticalBounds(l.getTop(), l.getBottom());
            }
        }
    }
}
