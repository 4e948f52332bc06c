/*
 * Runnable that retries a tab switch until the service is bound, then schedules a DelayedTabSelect
 * after 500 ms. Only the instance stored in FragmentTurn.selectBarForSize acts; a newer request
 * replaces that field, and older instances stop at the first check. While the service is unbound,
 * it reposts itself on botPathBackground every 100 ms.
 */
package com.quarovex.turn;

import android.os.Handler;
import android.os.Looper;

import com.quarovex.app.ActivityMain;

final class PendingTabSwitch implements Runnable {
    final int index2;
    final android.support.v4.app.FragmentActivity fm2;
    final boolean animate2;

    int index;
    android.support.v4.app.FragmentActivity fm;
    boolean animate;

    PendingTabSwitch(int index, android.support.v4.app.FragmentActivity fm, boolean animate) {
        index2 = index;
        fm2 = fm;
        animate2 = animate;

        this.index = index2;
        this.fm = fm2;
        this.animate = animate2;
    }
    @Override
    public void run() {
        if (FragmentTurn.selectBarForSize != this)
            return;

        if (ActivityMain.serviceBound) {
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new DelayedTabSelect(this), 500);
            // Clearing the field after scheduling makes any later run, of this instance or of any
            // other, return early.
            FragmentTurn.selectBarForSize = null;

        } else
            FragmentTurn.botPathBackground.postDelayed(this, 100);
    }
}
