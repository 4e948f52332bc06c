/*
 * Runs on the UI thread for UiUpdateReceiver's action 0. It sets both sidebar buttons to the play
 * image unless layoutMode is 1 with the sidebar hidden. It then sets the player's play icon and
 * sends message 9 to the player handler when that handler exists.
 */
package com.quarovex.app;

import com.quarovex.player.FragmentPlayer;

class PlaybackStartedRunnable implements Runnable {
    final UiUpdateReceiver owner;

    PlaybackStartedRunnable(UiUpdateReceiver receiver) {
        owner = receiver;
    }

    @Override
    public void run() {
        if(ActivityMain.layoutMode != 1 || ActivityMain.isSidebarVisible())
        {
            ActivityMain.sidebarPlayButton.setImageName("sidebar_btn_play");
            ActivityMain.panelPlayButton.setImageName("sidebar_btn_play");
        }
        FragmentPlayer.setPlayIcon(owner.activity.getApplicationContext());
        String s = ActivityMain.logTag;
        if (FragmentPlayer.messageHandler != null)
            FragmentPlayer.messageHandler.sendEmptyMessage(9);
    }
}
