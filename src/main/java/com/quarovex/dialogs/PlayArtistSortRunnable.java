/*
 * Last step of the play chain for artist mode: through owner.owner.owner it reaches the item menu,
 * copies the saved artist sort settings, 0 when unset, into its sortBy and sortOrder, and starts
 * PlayQueueTask.
 */
package com.quarovex.dialogs;

import android.database.Cursor;

import com.quarovex.app.PlayQueueTask;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.preference.PreferenceCache;

class PlayArtistSortRunnable implements Runnable {

    final SwitchTabRunnable owner;

    PlayArtistSortRunnable(SwitchTabRunnable switchTabRunnable) {
        owner = switchTabRunnable;
    }

    @Override
    public void run() {
        owner.owner.owner.sortBy = PreferenceCache.getInstance(
                AudioLibFragment.activity).getInt("inside_artist_sort_by", 0);
        owner.owner.owner.sortOrder = PreferenceCache.getInstance(
                AudioLibFragment.activity).getInt("inside_artist_sort_order", 0);
        new PlayQueueTask(0, (android.support.v4.app.FragmentActivity) AudioLibFragment.activity, 0,
                owner.owner.owner.sortBy, owner.owner.owner.sortOrder, owner.owner.owner.categoryId)
                .execute(new Cursor[]{owner.owner.owner.audiolibManager
                        .getSongsByArtistCursor(owner.owner.owner.categoryId, null)});
    }
}
