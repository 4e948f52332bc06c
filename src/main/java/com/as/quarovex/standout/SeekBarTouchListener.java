/*
 * Lets the user seek by touching the progress bar. Position along the bar maps linearly to track
 * time, the player seeks on each down and move, and release asks the service to refresh the UI.
 */
package com.as.quarovex.standout;

import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

class SeekBarTouchListener implements View.OnTouchListener {
    final PlayerOverlayWindow playerWindow;
    /**
     * Stays true from the first down or move until up, so a drag that began in the left 90% keeps
     * seeking inside the right tenth.
     */
    boolean touching;

    SeekBarTouchListener(PlayerOverlayWindow playerWindow) {
        this.playerWindow = playerWindow;
        this.touching = false;
    }

    @Override
    public boolean onTouch(
            View v, MotionEvent event) {
        // The right tenth is left to onBodyTouch, which starts a resize there; returning false
        // leaves those events unconsumed.
        if ((event.getX() < v.getWidth() * 0.9) || (touching == true)) {
            // Example: max 200000, width 400 and x 100 give 50000.
            float clickedPos = (float) playerWindow.trackProgress.getMax() * event.getX() / v.getWidth();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    // Positions at or past 90% are capped, e.g. x 390 on that bar gives 195000,
                    // which is capped to 180000.
                    if (clickedPos / (float) (playerWindow.trackProgress.getMax()) < 0.9f)
                        playerWindow.currentTime = (int) clickedPos;
                    else
                        playerWindow.currentTime = (int) ((float) playerWindow.trackProgress.getMax() * 0.9f);
                    playerWindow.lsPlayer.seek(playerWindow.currentTime);
                    playerWindow.trackProgress.setProgress(playerWindow.currentTime);
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    try {
                        PlayerOverlayWindow.playerService.refreshUI();
                    } catch (RemoteException e) {
                    }
                    break;
            }
            return true;
        } else return false;
    }
}
