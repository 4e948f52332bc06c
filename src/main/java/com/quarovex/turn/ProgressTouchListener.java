/*
 * Touch listener that consumes every touch while the shared progress bar is visible, which blocks
 * the view underneath. When the bar is hidden, gone or null, touches pass through.
 */
package com.quarovex.turn;

import android.view.MotionEvent;
import android.view.View;

class ProgressTouchListener implements View.OnTouchListener {
    final FragmentTurn turn;

    ProgressTouchListener(FragmentTurn turn) {
        this.turn = turn;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (FragmentTurn.progressBar != null) {

            if (FragmentTurn.progressBar.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }

        } else
            return false;
    }
}
