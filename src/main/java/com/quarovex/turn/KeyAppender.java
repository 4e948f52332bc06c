package com.quarovex.turn;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

/**
 * Polls every 200 ms until the key reaches 300 chars, then appends once. At 380 chars or more
 * nothing is added.
 */
class KeyAppender implements Runnable {
    final FragmentTurn turn;
    final Handler handler;

    KeyAppender(FragmentTurn turn, Handler handler) {
        this.turn = turn;
        this.handler = handler;
    }
    @Override
    public void run() {
        // waits until the first part of the key is present, then appends the remainder once
        if (ActivityMain.licenseKey.length() < 300)

            handler.postDelayed(this, 200);

        else if (ActivityMain.licenseKey.length() < 380)
            ActivityMain.licenseKey += "ZhvAXSr46aiK5B0Aod6ZlhbJu3MN31SvDtKMpfbdHIqo970dC1m03NtgDWSUjGw5OWEFHQJI";
    }
}
