/*
 * Reloads the queue and replays it into the current turn, sorted by the library's saved sort field
 * and order. Both default to 0 when they were never set.
 */
package com.quarovex.turn;

import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;

class SortClickListener implements View.OnClickListener {

    final NowPlayingFragment owner;

    SortClickListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(View v) {

        int sortBy = PreferenceCache.getInstance(owner.getActivity()).getInt("audiolib_sort_by", 0);
        int sortOrder = PreferenceCache.getInstance(owner.getActivity()).getInt("audiolib_sort_order", 0);
        ArrayList<Item> queueItems = ActivityMain.loadQueue(owner.getActivity());
        // Unlike the shuffle path, no completion listener is attached here.
        PlayTracksTask task = new PlayTracksTask(-1, owner.getActivity(), NowPlayingFragment.currentTurn, sortBy, sortOrder, false);
        task.execute(queueItems);
    }

}
