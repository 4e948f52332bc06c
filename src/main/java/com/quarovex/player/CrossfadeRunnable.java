/*
 * Queued VolumeFader job that starts a crossfade between two VolumeMediaPlayer instances. It mutes
 * the incoming player, works out per-step volume amounts and posts a CrossFadeStepTask on the
 * fader's handler. If either player is missing, it removes itself from the queue and lets the
 * fader start the next job. The whole run holds the caller's lock object, the same token that
 * VolumeFader.cancel locks.
 */
package com.quarovex.player;

import android.content.Context;
import android.os.PowerManager;

class CrossfadeRunnable implements Runnable {

  /**
   * Working copies of the final constructor arguments; run and the step task use these fields, not
   * the finals.
   */
  VolumeMediaPlayer fadingIn;
  VolumeMediaPlayer fadingOut;
  int duration;
  Runnable completion;
  final VolumeFader fader;
  final VolumeMediaPlayer fromTrack;
  final VolumeMediaPlayer toTrack;
  final Runnable callback;
  final int fadeDuration;
  final Object lock;

  CrossfadeRunnable(VolumeFader paramVolumeFader, VolumeMediaPlayer paramVolumeMediaPlayer1, VolumeMediaPlayer paramVolumeMediaPlayer2, Runnable paramRunnable, int paramInt, Object paramObject) {
    this.fader = paramVolumeFader;
    this.fromTrack = paramVolumeMediaPlayer1;
    this.toTrack = paramVolumeMediaPlayer2;
    this.callback = paramRunnable;
    this.fadeDuration = paramInt;
    this.lock = paramObject;
    this.fadingOut = this.fromTrack;
    this.fadingIn = this.toTrack;
    this.completion = this.callback;
    this.duration = this.fadeDuration;
  }

  public void run() {
    synchronized (this.lock) {
      // busy keeps startNext from launching another job while this one owns the fader.
      this.fader.busy = true;
      if ((this.fadingOut != null) && (this.fadingIn != null)) {
        this.fader.player = null;
        // Each volume is split into 21 steps; for example, with maxVolumeA at 1.0 the incoming
        // left channel rises about 0.048 per step, and an outgoing left volume of 0.6 falls about
        // 0.029 per step.
        float stepLeft = VolumeFader.maxVolumeA / 21.0F;
        float stepRight = VolumeFader.maxVolumeB / 21.0F;
        float volLeft = this.fadingOut.getLeftVolume() / 21.0F;
        float volRight = this.fadingOut.getRightVolume() / 21.0F;

        try {
          // The incoming player starts silent; an IllegalStateException from a player in the wrong
          // state is ignored.
          this.fadingIn.setVolume(0.0F, 0.0F);
        } catch (IllegalStateException localIllegalStateException) {
        }
        // keep the device awake for the length of the fade
        ((PowerManager)VolumeFader.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(536870913, "").acquire(this.duration * 20 + 1000);
        String str = this.fader.tag;
        String localStringBuilder = toString() + " crossFade prepared";
        CrossFadeStepTask task = new CrossFadeStepTask(this, stepLeft, stepRight, volLeft, volRight);
        // The first step runs duration ms from now; the wake lock above lasts duration*20+1000 ms,
        // for example 2000 ms when duration is 50.
        this.fader.handler.postDelayed(task, this.duration);
        return;
      }
      // Early exit with a missing player: the job drops the queue head, then clears handler and
      // busy so that startNext's conditions hold again before it is called.
      this.fader.queue.remove(0);
      this.fader.handler = null;
      this.fader.busy = false;
      this.fader.startNext();
      return;
    }
  }
}
