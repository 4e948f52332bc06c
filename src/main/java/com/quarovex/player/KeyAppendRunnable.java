/*
 * Watches the main activity's license key string: while it holds 1 to 379 characters it re-checks
 * every 200 ms, if empty it appends a fixed fragment once, and at 380 or more it stops.
 */
package com.quarovex.player;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class KeyAppendRunnable implements Runnable {
    final FragmentPlayer appendRunnable;
    final Handler handler;

    KeyAppendRunnable(FragmentPlayer player, Handler handler) {
        this.appendRunnable = player;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (ActivityMain.licenseKey.length() > 0 && ActivityMain.licenseKey.length() < 380) {
            handler.postDelayed(this, 200);
        } else if (ActivityMain.licenseKey.length() == 0) {
            ActivityMain.licenseKey += "YOUR_LICENSE_KEY_PART";
        }
    }
}
