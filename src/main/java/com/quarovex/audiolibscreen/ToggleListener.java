/*
 * A SortListener held by the home screen's SearchTextWatcher. The event code is not read, so every
 * state change resets the counter and posts the message.
 */
package com.quarovex.audiolibscreen;

import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;

/**
 * End of the sort started by the first search edit: the edit count starts again from 0, so the
 * next edit sorts again, and the search list is rebuilt and shown (message 2 of the library home).
 */
class ToggleListener implements SortController.SortListener {

    final AudioLibHomeFragment.SearchTextWatcher owner;

    ToggleListener(AudioLibHomeFragment.SearchTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(int event) {
        AudioLibHomeFragment.textChangeCount = 0;
        // The handler is static and may be null; then only the counter reset happens.
        if (ActivityMain.audioLibHandler != null) {
            Message msg = new Message();
            msg.obj = new int[]{2};
            ActivityMain.audioLibHandler.sendMessage(msg);
        }
    }
}
