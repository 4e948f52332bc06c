/*
 * Registers help markers for six player views with HelpFragment, then, if the main activity's
 * verifyData holds at most 664 characters, starts a StartupWaitRunnable on a new handler after 200
 * ms.
 */
package com.quarovex.player;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.command.HelpFragment;

class StartupRunnable implements Runnable {
    final FragmentPlayer player;

    StartupRunnable(FragmentPlayer fragmentPlayer) {
        player = fragmentPlayer;
    }

    @Override
    public void run() {

        HelpFragment.addMarker(11, FragmentPlayer.visualizerLayout, 1, 0, 0, 0,
                false);
        HelpFragment.addMarker(12, FragmentPlayer.playButton, 1, 5, 0, 15, false);
        HelpFragment.addMarker(14, FragmentPlayer.dataLayout, 1, 0, 0, 0, false);
        HelpFragment.addMarker(15, FragmentPlayer.rightAlbumButton, 1, 4, 0, 0,
                false);
        HelpFragment.addMarker(16, FragmentPlayer.nextTrackText, 1, 3, 0, 0, false);
        HelpFragment.addMarker(23,
                FragmentPlayer.widgetButton,
                1,
                1,
                0,
                0,
                false);

        // Longer data schedules no wait, so this run ends after the markers are added.
        if (ActivityMain.verifyData.length() <= 664) {
            Handler handler = new Handler();
            handler.postDelayed(new StartupWaitRunnable(this, handler), 200);
        }

    }
}
