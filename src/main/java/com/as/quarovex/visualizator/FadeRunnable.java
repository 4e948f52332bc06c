/*
 * Advances WaveformRenderer's fade by one alpha step per run, reposting itself every 50 ms on
 * fadeHandler until fadeSteps is reached.
 */
package com.as.quarovex.visualizator;

class FadeRunnable implements Runnable {
    final WaveformRenderer renderer;

    FadeRunnable(WaveformRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {

        if (renderer.fadingIn) {
            renderer.alpha += (176 - renderer.fadeStartAlpha) / renderer.fadeSteps;
        } else {
            renderer.alpha -= renderer.fadeStartAlpha / renderer.fadeSteps;
        }

        // Example: start 0 and 10 steps, fading in adds 17 per run; the run at count 10 snaps
        // alpha to 176 and nulls fadeHandler, which ends the fade.
        if (renderer.fadeCount >= renderer.fadeSteps) {
            renderer.alpha = !renderer.fadingIn ? 0 : 176;
            renderer.fadeHandler = null;
        } else if (renderer.fadeHandler != null) {
            renderer.fadeHandler.postDelayed(this, 50);
        }

        renderer.fadeCount += 1;
    }
}
