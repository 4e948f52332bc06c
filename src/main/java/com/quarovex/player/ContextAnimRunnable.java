/*
 * Fades in the player's static play button, using the context captured when this runnable was
 * built.
 */
package com.quarovex.player;

import android.content.Context;

import com.quarovex.app.AnimUtils;

final class ContextAnimRunnable
implements Runnable {
    final Context context;

    ContextAnimRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AnimUtils.fadeIn(this.context, FragmentPlayer.playButton);
    }
}
