/*
 * Posts a request to the shared turn handler once the view exists. Nothing is sent when that
 * handler is still null, and the request is not retried later.
 */
package com.quarovex.turn;

import android.os.Message;

import com.quarovex.app.ActivityMain;

/**
 * Runs once the view is created: asks for command 9 with no sort given, so the pull header shows
 * the sort stored for the page.
 */
final class PostCreateRunnable implements Runnable {
    final NowPlayingFragment owner;

    PostCreateRunnable(NowPlayingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // turnHandler is a static field on ActivityMain, so it can be unset when this runs.
        if (ActivityMain.turnHandler != null) {
            Message message = new Message();
            message.obj = new int[] {9, 0, 0, 0};
            ActivityMain.turnHandler.sendMessage(message);
        }
    }
}
