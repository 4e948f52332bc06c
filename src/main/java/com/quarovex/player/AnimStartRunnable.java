/*
 * Fades in the static play button using the context of the ServiceBindTask that posted it.
 */
package com.quarovex.player;

import com.quarovex.app.AnimUtils;

class AnimStartRunnable
implements Runnable {
    final ServiceBindTask task;

    AnimStartRunnable(ServiceBindTask serviceBindTask) {
        this.task = serviceBindTask;
    }

    @Override
    public void run() {
        AnimUtils.fadeIn(this.task.context, FragmentPlayer.playButton);
    }
}
