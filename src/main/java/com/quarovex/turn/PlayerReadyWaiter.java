/*
 * Polls every 50 ms on the fragment's uiHandler until the player is ready, then marks the fragment
 * detached. If the current playlist exists and is non-empty, it sorts that playlist with sync
 * disabled, and the sort listener sets needsRefresh. Otherwise it hands a SendQueueIndexMessage to
 * runWhenReady and sets needsRefresh itself.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;

import java.util.ArrayList;

class PlayerReadyWaiter implements Runnable {
    final NowPlayingFragment outer;

    PlayerReadyWaiter(NowPlayingFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

        if (ActivityMain.playerReady) {

            outer.detached = true;

            // These bounds and null checks stop get from throwing when the index is past the end
            // of the list or the entry is missing.
            if (ActivityMain.playlists != null
                    && ActivityMain.playlists.size() > ActivityMain.currentPlaylistIndex
                    && ActivityMain.playlists.get(ActivityMain.currentPlaylistIndex) != null
                    && ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentPlaylistIndex)).size() > 0) {

                SortController controller = new SortController(outer.activity);
                controller.syncEnabled = false;
                controller.setListener(new QueueLoadCallback(this));
                controller.sortPlaylist(-1, -1, ActivityMain.currentPlaylistIndex);

            } else {
                outer.runWhenReady(new SendQueueIndexMessage(this));

                ActivityMain.needsRefresh = true;
            }

            // The handler is dropped once the wait ends; the polling branch below needs it to be
            // non-null.
            outer.uiHandler = null;

        } else {
            outer.uiHandler.postDelayed(this, 50);
        }
    }
}
