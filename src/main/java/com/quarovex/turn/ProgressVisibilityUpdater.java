/*
 * Runnable that sets the visibility of the empty-list container according to a mode.
 */
package com.quarovex.turn;

import android.view.View;

import com.quarovex.app.ActivityMain;

import java.util.ArrayList;

final class ProgressVisibilityUpdater implements Runnable {
    final int index;
    final int mode;

    ProgressVisibilityUpdater(int mode, int index) {
        this.mode = mode;
        this.index = index;
    }
    @Override
    public void run() {
        // A negative mode works out visibility from the data. The container is shown when
        // playlists is null or the entry at index is null or empty, except at index 1, where it is
        // hidden; a non-empty list hides it. For example, mode -1 with index 3 and an empty list
        // gives VISIBLE.
        if (mode < 0) {
            if (ActivityMain.playlists == null
                    || ActivityMain.playlists.get(index) == null
                    || ((ArrayList) ActivityMain.playlists.get(index)).isEmpty()) {

                if (index != 1)
                    NowPlayingFragment.emptyListContainer.setVisibility(View.VISIBLE);
                else
                    NowPlayingFragment.emptyListContainer.setVisibility(View.GONE);
            } else
                NowPlayingFragment.emptyListContainer.setVisibility(View.GONE);
        } else if (mode == 1)
            NowPlayingFragment.emptyListContainer.setVisibility(View.VISIBLE);

        // Mode 1 shows the container and mode 2 hides it; mode 0 and modes above 2 leave it
        // unchanged.
        if (mode == 2)
            NowPlayingFragment.emptyListContainer.setVisibility(View.GONE);
    }
}
