/*
 * Moves the owning ProgressSeekBar's startProgress from lastReportedProgress toward targetProgress
 * in three phases: speeding up until 40% of animationSteps, a constant lOffset per frame in the
 * middle, and slowing down from 60%. While slowing, targetProgress follows the player service
 * position if it is playing. The last frame clears the service seek flag and resets animationStep,
 * pressed, selected, dragging and holdProgress.
 */
package com.as.quarovex.equalizer;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

/**
 * One frame of the eased seek animation. It reposts itself until animationSteps frames have run, then
 * snaps to the target.
 */
class ProgressAnimator implements Runnable {
    final ProgressSeekBar owner;

    ProgressAnimator(ProgressSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // lOffset spreads the distance over 60% of the frames, e.g. target 1000, last 400, 50
        // steps: 600 / 30 = 20 per frame.
        int lOffset = (int) ((this.owner.targetProgress - this.owner.lastReportedProgress) / (owner.animationSteps * 0.6D));
        if (this.owner.animationStep <= this.owner.animationSteps * 0.4D) {
            // accelerating part of the animation
            int rampSteps = (int) (this.owner.animationSteps * 0.4D);
            // weightSum is 1 + 2 + … + rampSteps; with 50 steps rampSteps is 20 and weightSum 210,
            // and rampDelta is 20 × 20 = 400, so frame k adds 400 × k / 210.
            int weightSum = 0;
            for (int n = 1; n <= rampSteps; n++)
                weightSum += n;
            int rampDelta = lOffset * (int) (this.owner.animationSteps * 0.4D);
            // At the exact 40% frame startProgress is set outright, 400 + 400 = 800 in the
            // example, dropping rounding drift from the ramp.
            if (this.owner.animationStep == this.owner.animationSteps * 0.4D)
                this.owner.startProgress = this.owner.lastReportedProgress + rampDelta;
            else
                this.owner.startProgress = this.owner.startProgress + rampDelta * this.owner.animationStep / weightSum;
        } else if (this.owner.animationStep >= this.owner.animationSteps * 0.6D) {
            // decelerating part of the animation
            int rampSteps = this.owner.animationSteps - (int) (this.owner.animationSteps * 0.6D);
            int weightSum = 0;
            for (int n = 1; n <= rampSteps; n++)
                weightSum += n;
            if (owner.isServicePlaying()) {
                owner.targetProgress = owner.getServicePosition();
            }
            // In the example rampDelta is 20 × 29 = 580, so the 60% frame becomes 980 plus (20 ×
            // 20) / 210 = 1; shares shrink as animationStep nears animationSteps.
            int rampDelta = lOffset * ((int) (this.owner.animationSteps * 0.6D) - 1);
            if (this.owner.animationStep == this.owner.animationSteps * 0.6D)
                this.owner.startProgress = this.owner.lastReportedProgress + rampDelta;
            this.owner.startProgress = this.owner.startProgress
                    + (int) ((this.owner.targetProgress - this.owner.lastReportedProgress - rampDelta)
                    * (owner.animationSteps - this.owner.animationStep) / weightSum);
        } else {
            this.owner.startProgress = this.owner.startProgress + lOffset;
        }
        this.owner.animationStep++;
        if (this.owner.animationStep <= this.owner.animationSteps) {
            // holdProgress and forceProgress stay set while code moves the bar, so it is not treated
            // as a user drag.
            this.owner.holdProgress = true;
            this.owner.forceProgress = true;
            this.owner.setProgress((int) this.owner.startProgress);
            this.owner.forceProgress = false;
            this.owner.invalidate();
            // Frame delay is animationDelay divided by animationSteps, so the whole run lasts about
            // animationDelay.
            this.owner.handler.postDelayed(this, owner.animationDelay
                    / owner.animationSteps);
        } else {
            this.owner.forceProgress = true;
            this.owner.setProgress((int) this.owner.targetProgress);
            this.owner.forceProgress = false;
            try {
                if (ActivityMain.playerService != null)
                    ActivityMain.playerService.clearSeekFlag();
            } catch (RemoteException e) {
                e.printStackTrace();
                ActivityMain.onServiceError();
            }
            this.owner.invalidate();
            // Back to 0 so the next run starts in the speeding-up phase.
            this.owner.animationStep = 0;
            this.owner.setPressed(false);
            this.owner.dragging = false;
            this.owner.setSelected(false);
            this.owner.holdProgress = false;
        }
    }
}
