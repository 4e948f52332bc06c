/*
 * Performs one step of the renderer's alpha fade and reposts itself every 50 ms on fadeHandler. On
 * the run where fadeStep has reached fadeSteps, it snaps alpha to 176 or 0 and clears fadeHandler,
 * which ends the fade.
 */
package com.as.quarovex.visualizator;

class FadeStep implements Runnable {
    final VisualizerRenderer renderer;

    FadeStep(VisualizerRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        if(this.renderer.fadingIn) {
            // The step uses integer division. Fading in from 0 over 10 steps adds 17 each time, so
            // the final snap closes the gap.
            this.renderer.alpha = this.renderer.alpha + (176 - this.renderer.fadeStartAlpha) / this.renderer.fadeSteps;
        } else {
            this.renderer.alpha = this.renderer.alpha - this.renderer.fadeStartAlpha / this.renderer.fadeSteps;
        }
        if (this.renderer.fadeStep >= this.renderer.fadeSteps) {
            this.renderer.alpha = this.renderer.fadingIn ? 176 : 0;
            this.renderer.fadeHandler = null;
        } else {
            if (this.renderer.fadeHandler != null) {
                this.renderer.fadeHandler.postDelayed(this, 50);
            }
        }
        ++this.renderer.fadeStep;
    }
}
