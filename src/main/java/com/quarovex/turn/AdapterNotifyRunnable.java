/*
 * Runnable that calls onChanged on the turn's totalSizeText listener, and skips the call while
 * that field is null.
 */
package com.quarovex.turn;

class AdapterNotifyRunnable implements Runnable {
    final FragmentTurn turn;

    AdapterNotifyRunnable(FragmentTurn turn) {
        this.turn = turn;
    }
    @Override
    public void run() {
        if (turn.totalSizeText != null)
            turn.totalSizeText.onChanged();
    }
}
