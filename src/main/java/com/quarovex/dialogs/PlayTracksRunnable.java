/*
 * First step of playback: shows tab 0, refreshes now-playing, animates the panel for 500 ms and
 * posts SwitchTabRunnable after the same 500 ms so that it follows the animation.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

class PlayTracksRunnable implements Runnable {
    final AudiolibItemMenuDialog owner;

    PlayTracksRunnable(AudiolibItemMenuDialog dialog) {
        owner = dialog;

    }

    @Override
    public void run() {
        FragmentTurn.tabHost.setCurrentTab(0);
        NowPlayingFragment.refreshWithMode(0, false);

        ActivityMain.panel.animate(500);
        new Handler().postDelayed(new SwitchTabRunnable(this), 500);
    }
}
