/*
 * Cancels any fade running on the player's static play button.
 */
package com.quarovex.player;

import com.quarovex.app.AnimUtils;

final class AnimFadeRunnable
implements Runnable {
    @Override
    public void run() {
        AnimUtils.cancelFade(FragmentPlayer.playButton);
    }
}
