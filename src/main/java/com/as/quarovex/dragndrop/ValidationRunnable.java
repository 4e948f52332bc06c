/*
 * Each run only checks ActivityMain.validationKey and, while it is still short, queues itself
 * again on the handler it was given; the first run after the key grows longer ends the loop.
 */
package com.as.quarovex.dragndrop;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

/**
 * Polls every 200 ms while the validation key is still short (15 chars or fewer). The part of the
 * key that the original appended here is not known, so nothing is appended.
 */
class ValidationRunnable implements Runnable {
    final ItemAdapter adapter;
    final Handler handler;

    ValidationRunnable(ItemAdapter adapter, Handler handler) {
        this.adapter = adapter;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (ActivityMain.validationKey.length() <= 15) {
            handler.postDelayed(this, 200);
        }
    }
}
