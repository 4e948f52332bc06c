/*
 * Fades a player out over timed steps, then hands control back to the controller that queued it.
 * Each run, under the starter's lock, multiplies the fixed start volume by (20 - tick), squares it
 * and applies the channel gain, so the level falls quadratically to zero at tick 20. The run after
 * tick 20 silences and pauses the player, pops the controller's queue head, runs the finish
 * callback and starts the next item.
 */
package com.quarovex.player;

class FadeOutTask implements Runnable {

    VolumeMediaPlayer target;
    final VolumeMediaPlayer player;
    final float gainLeft;
    final float gainRight;
    final float initialVolumeLeft;
    final float initialVolumeRight;

    float volumeLeft, volumeRight;
    final FadeOutStarter parent;
    int tick;

    FadeOutTask(FadeOutStarter parent, VolumeMediaPlayer inPlayer, float initialVL, float initialVR, float gainL, float gainR) {
        this.parent = parent;
        this.player = inPlayer;
        initialVolumeLeft = initialVL;
        initialVolumeRight = initialVR;
        gainLeft = gainL;
        gainRight = gainR;
        tick = 0;
        target = player;
        volumeLeft = initialVolumeLeft;
        volumeRight = initialVolumeRight;
    }

    @Override
    public void run() {
        synchronized (parent.lock) {
            // gradually diminish the volume
            float vL = (float) (gainLeft *    (Math.pow(volumeLeft *(20-tick), 2)));
            // Example: volume 0.05 and gain 1 give (0.05*20)^2 = 1.0 at tick 0, (0.05*10)^2 = 0.25
            // at tick 10 and 0 at tick 20.
            float vR = (float) (gainRight *  (Math.pow(volumeRight *(20-tick), 2)));
            if (tick <= 20) {
                String c = parent.controller.tag;
                String s = toString() + " fadeOut VL=" + vL + " VR=" + vR + " count=" + tick;

                if (target != null) {
                    try {
                        target.setVolume(vL,vR);
                    } catch (IllegalStateException e) {
                    }
                }

                if (parent.controller.handler != null) {
                    // Without a handler the task is not re-posted, and the fade stops at the level
                    // just set.
                    parent.controller.handler.postDelayed(this, parent.fadeDurationMs);
                }
            } else {
                String c = parent.controller.tag;
                String s = toString() + " fadeOut finishing, count=" + tick;

                if (target != null) {
                    try {
                        target.setVolume(0f, 0f);
                        if (target.isPlaying()) {
                            target.pause();
                        }
                    } catch (IllegalStateException e) {
                    }
                }

                parent.controller.queue.remove(0);

                if (parent.onFinish != null) {
                    parent.onFinish.run();
                }

                // Busy is cleared and the handler dropped before startNext, so the controller
                // reads as idle when it picks the next item.
                parent.controller.busy = false;

                parent.controller.handler = null;

                parent.controller.startNext();

            }
            tick++;
        }
    }
}
