/*
 * Runs one step of a cross-fade between two players and reposts itself on the fader's handler.
 * Volume rises linearly on the fading-in player and falls on the fading-out player over steps 0 to
 * 20. The ramp finishes early when another fade is waiting in the fader's queue. On finishing,
 * under the shared lock, it settles both players, removes the head queue entry and runs the
 * completion callback. It then clears busy and handler and calls startNext, which is how queued
 * fades advance one at a time.
 */
package com.quarovex.player;

    class CrossFadeStepTask implements Runnable {

          final CrossfadeRunnable runnable;
          final float startLeft, startRight, targetLeft, targetRight;
          int step;
          VolumeMediaPlayer currentPlayer;
          VolumeMediaPlayer nextPlayer;
          float leftVolume, rightVolume;
          float leftStep, rightStep;

          CrossFadeStepTask(CrossfadeRunnable instance, float mLeft, float mRight, float tLeft, float tRight) {
                runnable = instance;
                startLeft = mLeft;
                startRight = mRight;
                targetLeft = tLeft;
                targetRight = tRight;

                step = 0;

                // The fading-in player becomes current and the fading-out player becomes next.
                // Volume rises on the first and falls on the second.
                currentPlayer = runnable.fadingIn;
                nextPlayer = runnable.fadingOut;

                // The start pair scales the rising ramp and the target pair scales the falling
                // one. Each is a per-step amount multiplied by the step count, not an absolute
                // level.
                leftVolume = startLeft;
                rightVolume = startRight;
                leftStep = targetLeft;
                rightStep = targetRight;
          }

          @Override
          public void run() {
                synchronized (runnable.lock) {
                      // While the fader reports crossFading, the step returns without reposting
                      // itself, so this ramp stops here.
                      if (runnable.fader.crossFading) {
                            return; // Already active
                      }

                      // With a per-step amount of 0.05, step 0 gives 0 up and 1.0 down, step 10
                      // gives 0.5 and 0.5, and step 20 gives 1.0 up and 0 down.
                      float VLUP = leftVolume * step;
                      float VRUP = rightVolume * step;
                      float VLDN = leftStep * (20 - step);
                      float VRDN = rightStep * (20 - step);

                      // Stepping continues while the count is at most 20 and no other fade waits
                      // behind this one. A second queued entry ends the ramp at once.
                      if (step <= 20 && runnable.fader.queue.size() <= 1) {
                            String mTag = runnable.fader.tag;
                            String msg = toString() + " crossFade VLUP=" + VLUP + " VRUP=" + VRUP + " VLDN=" + VLDN + " VRDN=" + VRDN + " count=" + step;
                            if (currentPlayer != null) {
                                  try {
                                        currentPlayer.setVolume(VLUP, VRUP);
                                  } catch (IllegalStateException e) {
                                  }
                            }
                            if (nextPlayer != null) {
                                  try {
                                        nextPlayer.setVolume(VLDN, VRDN);

                                  } catch (IllegalStateException e) {
                                  }
                            }
                            // The task reposts itself before step is incremented below. This is
                            // still inside the lock, so the next run sees the new count.
                            runnable.fader.handler.postDelayed(this, runnable.duration);

                      } else {
                            String mTag = runnable.fader.tag;
                            String msg = toString() + " crossFade finishing "
                                    + (runnable.fader.queue.size() > 1 ? "interrupted" : "normally") + " count=" + step;
                            // On interruption, the rising player keeps the level reached so far
                            // and becomes the fader's current player. The falling player is not
                            // touched here, because the size checks below fail while more than one
                            // entry is queued.
                            if (runnable.fader.queue.size() > 1) {       // handle interrupted crossFade
                                  if (currentPlayer != null) {
                                        try {
                                              currentPlayer.setVolume(VLUP, VRUP);
                                        } catch (IllegalStateException e) {
                                        }
                                  }
                                  runnable.fader.player = currentPlayer;
                            }
                            // On a normal finish, the rising player is set to the fader maximum
                            // and the falling one is silenced, paused and reset. Volume calls on a
                            // player in the wrong state are ignored.
                            if (currentPlayer != null && runnable.fader.queue.size() == 1) {
                                  try {
                                        currentPlayer.setVolume(VolumeFader.maxVolumeA, VolumeFader.maxVolumeB);
                                  } catch (IllegalStateException e) {
                                  }
                            }
                            if (nextPlayer != null && runnable.fader.queue.size() == 1) {
                                  try {
                                        nextPlayer.setVolume(0, 0);

                                        if (nextPlayer.isPlaying()) {
                                              nextPlayer.pause();
                                        }
                                        nextPlayer.reset();

                                  } catch (IllegalStateException e) {
                                  }
                            }

                            String msg1 = toString() + " crossFade removing this";
                            // This fade leaves the head of the queue before the completion
                            // callback runs and before startNext is called.
                            runnable.fader.queue.remove(0);
                            String msg2 = toString() + " crossFade running post";
                            if (runnable.completion != null) {
                                  runnable.completion.run();
                            }
                            // busy and handler are cleared before startNext, and the starter tasks
                            // create a fresh handler when they run.
                            runnable.fader.busy = false;
                            runnable.fader.handler = null;
                            String msg3 = toString() + " crossFade running next";
                            runnable.fader.startNext();
                      }
                      step++;
                }
          }
    };
