/*
 * Self-rescheduling tick: each run refreshes progress through the adapter, then reposts only while
 * the player service reports playback, so it stops by itself once playback pauses.
 */
package com.as.quarovex.dragndrop;

import android.os.RemoteException;

import com.quarovex.app.ActivityMain;

/**
 * Moves the playing row's progress bar, and posts itself again every progressDelay ms while a
 * track plays, until clearPostedProgress stops it.
 */
class ProgressRunnable implements Runnable {
    final ItemAdapter adapter;

    ProgressRunnable(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // progressPending false means the tick was cancelled, so a run already queued exits
        // without reposting.
        if (!adapter.progressPending) {
            return;
        }
        adapter.updateProgress();
        try {
            if (ActivityMain.playerService != null && ActivityMain.playerService.isPlaying()) {
                adapter.postProgressUpdate(adapter.progressDelay);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            ActivityMain.onServiceError();
        }
    }
}
