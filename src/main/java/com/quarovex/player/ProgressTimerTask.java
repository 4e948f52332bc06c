/*
 * A timer tick that, while the service is playing, reads position and duration. After range
 * checks, it sends message 0 to FragmentPlayer's progress handler with the position, the duration
 * and the formatted time. Any exception stops the timer.
 */
package com.quarovex.player;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;

import java.util.TimerTask;

final class ProgressTimerTask
extends TimerTask {
    @Override
    public void run() {
        try {
            if (ActivityMain.playerService == null) return;
            if (!ActivityMain.playerService.isPlayingState()) return;
            int n = ActivityMain.playerService.getPlaybackPosition();
            int n2 = (int)ActivityMain.playerService.getDuration();
            // A change in play state only records the new state and skips this tick.
            if (FragmentPlayer.lastState != ActivityMain.playerService.getPlayState()) {
                FragmentPlayer.lastState = ActivityMain.playerService.getPlayState();
                return;
            }
            // currentTimeText is updated before the bar checks, so it stays current even when no
            // message is sent.
            FragmentPlayer.currentTimeText = AppUtils.formatDuration(n);
            if (FragmentPlayer.progressBar == null) return;
            // A tick is dropped when position exceeds duration (for example 5000 against 4000) or
            // while the bar is pressed. It is also dropped when the position is negative or at
            // least 1000000000.
            if (n2 < n) return;
            if (FragmentPlayer.progressBar.isPressed()) return;
            if (n >= 1000000000) return;
            if (n < 0) return;
            if (FragmentPlayer.progressHandler == null) return;
            FragmentPlayer.progressHandler.obtainMessage(0, n, n2, FragmentPlayer.currentTimeText).sendToTarget();
        }
        catch (Exception exception) {
            FragmentPlayer.stopTimer();
            new StringBuilder("timerForProgress:::ERROR:::").append(exception.toString());
            exception.printStackTrace();
        }
    }
}
