/*
 * Last step of the play chain for album mode: it reaches the item menu through owner.owner.owner
 * (SwitchTabRunnable, PlayTracksRunnable, dialog), stores the saved album sort settings in its
 * sortBy and sortOrder, and starts PlayQueueTask on the album's tracks.
 */
package com.quarovex.dialogs;

import android.database.Cursor;

import com.quarovex.app.PlayQueueTask;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.preference.PreferenceCache;

class PlayAlbumSortRunnable implements Runnable {

    final SwitchTabRunnable owner;

    PlayAlbumSortRunnable(SwitchTabRunnable switchTabRunnable) {
        owner = switchTabRunnable;
    }

    @Override
    public void run() {
        owner.owner.owner.sortBy = PreferenceCache.getInstance(
                AudioLibFragment.activity).getInt("inside_album_sort_by", 0);
        owner.owner.owner.sortOrder = PreferenceCache.getInstance(
                AudioLibFragment.activity).getInt("inside_album_sort_order", 0);
        new PlayQueueTask(0, (android.support.v4.app.FragmentActivity) AudioLibFragment.activity, 0,
                owner.owner.owner.sortBy, owner.owner.owner.sortOrder, owner.owner.owner.categoryId)
                .execute(new Cursor[]{owner.owner.owner.audiolibManager
                        .getSongsByAlbumCursor(owner.owner.owner.categoryName, null)});
    }
}
