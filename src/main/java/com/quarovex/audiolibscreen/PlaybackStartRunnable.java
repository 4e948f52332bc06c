/*
 * Plays track i of queue 0 when the queue already matches the list. The {2, 0} message goes to
 * serviceHandler only when one exists, and playback is requested either way.
 */
package com.quarovex.audiolibscreen;

import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.NowPlayingFragment;

class PlaybackStartRunnable implements Runnable {
    final ItemClickRunnable parent;

    PlaybackStartRunnable(ItemClickRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        Message message;
        if (ActivityMain.serviceHandler != null) {
            message = new Message();
            message.obj = new int[]{2, 0};
            ActivityMain.serviceHandler.sendMessage(message);
        }
        NowPlayingFragment.playTrackFromPlaylist(NowPlayingFragment.activity, 0, parent.i, true);
    }
}
