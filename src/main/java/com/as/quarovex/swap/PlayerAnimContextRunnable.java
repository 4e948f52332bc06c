/*
 * Posted to the play button when the visualizer turns off while stopped; fades the button in using
 * the pager's context.
 */
package com.as.quarovex.swap;

import com.quarovex.app.AnimUtils;
import com.quarovex.player.FragmentPlayer;

class PlayerAnimContextRunnable implements Runnable {
    final CPager pager;

    PlayerAnimContextRunnable(CPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        AnimUtils.fadeIn(this.pager.getContext(), FragmentPlayer.playButton);
    }
}
