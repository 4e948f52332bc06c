/*
 * UI-thread follow-up to SetCurrentTrackRunnable. It redraws the now-playing list if the parent
 * changed a marker in the displayed turn, and schedules a progress update with 200. When the
 * current turn is loaded and has tracks, it switches the buttons and the player icon to the pause
 * state.
 */
package com.quarovex.app;

import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

class RefreshAdapterRunnable implements Runnable {
    final SetCurrentTrackRunnable parent;

    RefreshAdapterRunnable(SetCurrentTrackRunnable task) {
        parent = task;
    }

    @Override
    public void run() {
        if(NowPlayingFragment.listAdapter != null && parent.playingChanged)
            NowPlayingFragment.listAdapter.notifyDataSetChanged();
        if(NowPlayingFragment.listAdapter != null)
            NowPlayingFragment.listAdapter.postProgressUpdate(200);
        // The checks require the current turn to be loaded and non-empty.
        if(ActivityMain.playlists != null && ActivityMain.playlists.containsKey(ActivityMain.currentTurnId) && ((ArrayList) ActivityMain.playlists.get(ActivityMain.currentTurnId)).size() > 0)
        {
            // With layoutMode 1 and the sidebar hidden, the buttons are left alone, but the player
            // icon below still updates.
            if(ActivityMain.layoutMode != 1 || ActivityMain.isSidebarVisible())
            {
                ActivityMain.sidebarPlayButton.setImageName("sidebar_btn_pause");
                ActivityMain.panelPlayButton.setImageName("sidebar_btn_pause");
            }
            FragmentPlayer.updatePlayIcon();
        }
    }
}
