/*
 * Starts a queued fade-out under the shared lock and marks the fader busy. It reads the player's
 * current left and right volumes and derives a per-step decrement of one twenty-first of each. It
 * then posts a FadeOutTask carrying those values on a main-looper handler. With no player, the
 * queue advances at once. Unlike the fade-in starter, it leaves the fader's current player as it
 * is.
 */
package com.quarovex.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

class FadeOutStarter implements Runnable {

      final VolumeFader controller;
      final VolumeMediaPlayer sourcePlayer;
      final Runnable finishCallback;
      final int durationMs;
      final Object lock;
      VolumeMediaPlayer player;
      Runnable onFinish;
      int fadeDurationMs;

      FadeOutStarter(VolumeFader instance, VolumeMediaPlayer eq, Runnable r, int i, Object l) {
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

                  // Step sizes come from the player's present volume, not the fader maximum. A
                  // fade-out starting at 0.6 therefore moves by about 0.029 per step.
                  float leftStep = player.getLeftVolume() / 21.0f;
                  float rightStep = player.getRightVolume() / 21.0f;
                  float leftVolume = player.getLeftVolume();
                  float rightVolume = player.getRightVolume();

                  controller.handler = new Handler(Looper.getMainLooper());
                  PowerManager.WakeLock wakeLock = ((PowerManager) VolumeFader.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
                  // This uses the same wake-lock budget as the fade-in: 20 intervals plus one
                  // second.
                  wakeLock.acquire(fadeDurationMs * 20 + 1000);

                  String mTag = controller.tag;
                  String msg = toString() + " fadeOut created";
                  // The first step runs one interval from now and receives both the step sizes and
                  // the starting levels.
                  controller.handler.postDelayed(new FadeOutTask(this, player, leftStep, rightStep, leftVolume, rightVolume), fadeDurationMs);
            }  //synchronized (lock)
      } //public void run()
}
