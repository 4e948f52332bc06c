/*
 * Posted to the play button when the visualizer turns on while stopped; cancels any fade on the
 * button.
 */
package com.as.quarovex.swap;

import com.quarovex.app.AnimUtils;
import com.quarovex.player.FragmentPlayer;

class PlayerAnimRunnable implements Runnable {
    final CPager pager;

    PlayerAnimRunnable(CPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        AnimUtils.cancelFade(FragmentPlayer.playButton);
    }
}
