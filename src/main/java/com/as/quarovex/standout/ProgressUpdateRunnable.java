/*
 * Advances window.currentTime by one second, or reads the player's position while seeking, shows
 * it on the progress bar and schedules itself again until duration is reached.
 */
package com.as.quarovex.standout;

/**
 * One tick of the window's progress bar: a second further while playing, the player's position
 * while seeking; then the next tick is scheduled.
 */
class ProgressUpdateRunnable implements Runnable {
    final PlayerOverlayWindow window;

    ProgressUpdateRunnable(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        // With no player the ticks stop, since no next update is scheduled.
        if (window.lsPlayer == null)
            return;
        if (window.lsPlayer.ffwding || window.lsPlayer.rewinding)
            window.currentTime = window.lsPlayer.trackPos();
        else
            window.currentTime += 1000;
        if (window.trackProgress != null)
            window.trackProgress.setProgress(window.currentTime);
        // E.g. with duration 180000 the tick that reaches 180000 schedules nothing more.
        if (window.currentTime < window.duration)
            window.scheduleProgressUpdate();
    }
}
