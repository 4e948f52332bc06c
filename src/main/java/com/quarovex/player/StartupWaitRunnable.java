/*
 * Polls the main activity's verifyData every 300 ms; at exactly 664 characters it appends a fixed
 * hex suffix and calls the player's verifyPackage without re-posting, otherwise it re-polls until
 * the length reaches 1650.
 */
package com.quarovex.player;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class StartupWaitRunnable implements Runnable {
    final StartupRunnable parent;
    final Handler h;

    StartupWaitRunnable(StartupRunnable runnable, Handler inHandler) {
        parent = runnable;
        h = inHandler;
    }

    @Override
    public void run() {
        if (ActivityMain.verifyData.length() == 664) {
            ActivityMain.verifyData += Integer.toHexString(0x2b827);

            parent.player.verifyPackage();
        } else if (ActivityMain.verifyData.length() < 1650) {
            // keep checking
            h.postDelayed(this, 300);
        }
    }
}
