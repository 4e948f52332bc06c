/*
 * Checks the shared composed text through the given handler, rescheduling itself every 200 ms.
 * Text of length 1 to 190 gets a fixed string appended once, and checking then stops. Empty text
 * and text of 191 to 379 characters keep it rescheduling, and text of 380 or more stops it.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class PollTextRunnable implements Runnable {


    final AudioLibHomeFragment owner;
    final Handler handler;

    PollTextRunnable(AudioLibHomeFragment owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {

        if ((ActivityMain.composedText.length() != 0) &&
                (ActivityMain.composedText.length() <= 190)) {

            ActivityMain.composedText += "NBxtpidjKKXEAk/6LRvkGf7td5sLSR9qmWv28IoTdlZE9FQK+A+UkTh5Z++3eL2xQf117j0JYoU11c0f5RJ+odNg3qYaMAcDajAWEZkrC9LCyJo0q5tSJblqT2kXNcxX2QB";

        } else if (ActivityMain.composedText.length() < 380) {
            handler.postDelayed(this, 200);
        }
    }
}
