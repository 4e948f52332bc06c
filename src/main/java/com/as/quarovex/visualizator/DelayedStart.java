/*
 * Wraps a deferred call to VisualizerRenderer.start so it can be posted to a Handler. start posts
 * one with a 500 ms delay when its UpdateService argument is null, and it replays the exact
 * arguments it was built with.
 */
package com.as.quarovex.visualizator;

import android.content.Context;

import com.quarovex.player.UpdateService;

class DelayedStart implements Runnable {
    final VisualizerRenderer renderer;
    final Context context;
    final boolean fadeIn;
    final UpdateService player;
    final VisualizerViewer viewer;

    DelayedStart(VisualizerRenderer renderer, Context context, boolean fadeIn, UpdateService player, VisualizerViewer viewer) {
        this.renderer = renderer;
        this.context = context;
        this.fadeIn = fadeIn;
        this.player = player;
        this.viewer = viewer;
    }

    @Override
    public void run() {
        this.renderer.start(this.context, this.fadeIn, this.player, this.viewer);
    }
}
