/*
 * Runs one step of a fade-in, reposting itself on the fader's handler while the count is 20 or
 * less. On the next run it sets the full maximum, removes the head queue entry, runs the finish
 * callback, frees the fader and starts the next queued fade.
 */
package com.quarovex.player;

class FadeInStepTask implements Runnable {

      final FadeInStarter parent;
      final float leftRatio, rightRatio;
      int step;
      VolumeMediaPlayer player;
      float leftScale, rightScale;

      FadeInStepTask(FadeInStarter instance, float lStep, float rStep) {
            parent = instance;
            leftRatio = lStep;
            rightRatio = rStep;

            step = 0;
            player = parent.player;
            leftScale = leftRatio;
            rightScale = rightRatio;
      }

      @Override
      public void run() {
            synchronized (parent.lock) {

                  // The curve is quadratic: volume = max × (scale × step)², with scale = max / 21.
                  // With a max of 1.0, step 10 gives about 0.23 and step 20 about 0.91, and the
                  // finishing run then jumps to 1.0.
                  float VL = (float) (VolumeFader.maxVolumeA * Math.pow(leftScale * step, 2.0));
                  float VR = (float) (VolumeFader.maxVolumeB * Math.pow(rightScale * step, 2.0));

                  // Steps 0 to 20 set intermediate volumes, and the run with step 21 finishes the
                  // fade.
                  if (step <= 20) {
                        String mTag = parent.controller.tag;
                        String msg = toString() + " fadeIn VL=" + VL + " VR=" + VR + " count=" + step;
                        if (player != null) {
                              try {
                                    player.setVolume(VL, VR);

                              } catch (IllegalStateException e) {
                              }
                        }
                        parent.controller.handler.postDelayed(this, parent.fadeDurationMs);

                  } else {
                        String mTag = parent.controller.tag;
                        String msg = toString() + " fadeIn finishing, count=" + step;
                        if (player != null) {
                              try {
                                    player.setVolume(VolumeFader.maxVolumeA, VolumeFader.maxVolumeB);
                              } catch (IllegalStateException e) {
                              }
                        }

                        // The same order as the cross-fade applies: remove the entry, run the
                        // callback, clear busy and handler, then call startNext.
                        parent.controller.queue.remove(0);
                        if (parent.onFinish != null) {
                              parent.onFinish.run();
                        }
                        parent.controller.busy = false;
                        parent.controller.handler = null;
                        parent.controller.startNext();
                  }
                  step++;
            }//synchronized (lock)

      }// public void run(){
}
