/*
 * UI-thread step for UiUpdateReceiver's action 2. It shows the play image on both sidebar buttons
 * unless layoutMode is 1 with the sidebar hidden, sets the play icon unless a stop was requested,
 * and stops the player timer.
 */
package com.quarovex.app;

import com.quarovex.player.FragmentPlayer;

class StartPlaybackRunnable implements Runnable {
    final UiUpdateReceiver owner;

    StartPlaybackRunnable(UiUpdateReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void run() {
        if(ActivityMain.layoutMode != 1 || ActivityMain.isSidebarVisible())
        {
            ActivityMain.sidebarPlayButton.setImageName("sidebar_btn_play");
            ActivityMain.panelPlayButton.setImageName("sidebar_btn_play");
        }
        if(!FragmentPlayer.stopRequested) {
            FragmentPlayer.setPlayIcon(owner.activity.getApplicationContext());
        }
        FragmentPlayer.stopTimer();
        String s = ActivityMain.logTag;
    }
}
