/*
 * Last step of the play chain for genre mode: it writes the saved genre sort settings into the
 * item menu's sortBy and sortOrder, reached through owner.owner.owner, then passes them to
 * PlayQueueTask.
 */
package com.quarovex.dialogs;

import android.database.Cursor;

import com.quarovex.app.PlayQueueTask;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.preference.PreferenceCache;

class PlayGenreSortRunnable implements Runnable {

    final SwitchTabRunnable owner;

    PlayGenreSortRunnable(SwitchTabRunnable switchTabRunnable) {
        owner = switchTabRunnable;
    }

    @Override
    public void run() {
        owner.owner.owner.sortBy = PreferenceCache.getInstance(
                AudioLibFragment.activity).getInt("inside_genre_sort_by", 0);
        owner.owner.owner.sortOrder = PreferenceCache.getInstance(
                AudioLibFragment.activity).getInt("inside_genre_sort_order", 0);
        new PlayQueueTask(0, (android.support.v4.app.FragmentActivity) AudioLibFragment.activity,
                0, owner.owner.owner.sortBy,
                owner.owner.owner.sortOrder, owner.owner.owner.categoryId).execute(new Cursor[]{owner.owner.owner.audiolibManager
                .getGenreSongsCursor(owner.owner.owner.categoryId, "")});
    }
}
