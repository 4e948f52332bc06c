/*
 * Starts a queued fade-in under the shared lock. It silences, pauses and resets the player the
 * fader currently holds, then drops it. Next it mutes the new player and schedules a
 * FadeInStepTask on a main-looper handler to raise the volume. The step task later clears busy and
 * handler and calls startNext, so the fader stays busy for the whole fade. With no player, the
 * queue advances at once.
 */
package com.quarovex.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

class FadeInStarter implements Runnable {

      final VolumeFader controller;
      final VolumeMediaPlayer sourcePlayer;
      final Runnable finishCallback;
      final int durationMs;
      final Object lock;
      /**
       * These are working copies of the constructor arguments. FadeInStepTask reads player,
       * onFinish, fadeDurationMs, lock and controller from this object.
       */
      VolumeMediaPlayer player;
      Runnable onFinish;
      int fadeDurationMs;

      FadeInStarter(VolumeFader instance, VolumeMediaPlayer eq, Runnable r, int i, Object l) {
            controller = instance;
            sourcePlayer = eq;
            finishCallback = r;
            durationMs = i;
            lock = l;

            player = sourcePlayer;
            onFinish = finishCallback;
            fadeDurationMs = durationMs;
      }

      @Override
      public void run() {
            synchronized (lock) {
                  controller.busy = true;
                  // With no player there is nothing to fade: the entry leaves the queue and the
                  // fader is freed for the next one.
                  if (player == null) {
                        controller.queue.remove(0);
                        controller.busy = false;
                        controller.handler = null;
                        controller.startNext();
                        return;
                  }

                  // The previous player is stopped and detached so that only the new player is
                  // heard during the fade.
                  if (controller.player != null) {

                        try {
                              controller.player.setVolume(0, 0);
                              if (controller.player.isPlaying()) {
                                    controller.player.pause();
                              }
                              controller.player.reset();

                        } catch (IllegalStateException e) {
                        }
                  }
                  controller.player = null;

                  // This is the per-step scale for the quadratic ramp in FadeInStepTask. Dividing
                  // by 21 matches its 21 volume steps, numbered 0 to 20.
                  float leftStep = VolumeFader.maxVolumeA / 21.0f;
                  float rightStep = VolumeFader.maxVolumeB / 21.0f;

                  try {
                        // The player is muted before the first step so the fade starts from
                        // silence.
                        player.setVolume(0, 0);

                  } catch (IllegalStateException e) {
                  }
                  controller.handler = new Handler(Looper.getMainLooper());
                  // The partial wake lock times out after 20 intervals plus one second. For
                  // example, a 100 ms interval holds it for 3000 ms.
                  PowerManager.WakeLock wakeLock = ((PowerManager) VolumeFader.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
                  wakeLock.acquire(fadeDurationMs * 20 + 1000);

                  String mTag = controller.tag;
                  String msg = toString() + " fadeIn created";
                  // The first step runs one interval from now.
                  controller.handler.postDelayed(new FadeInStepTask(this, leftStep, rightStep), fadeDurationMs);
            }//synchronized (lock)
      } //public void run()
}
