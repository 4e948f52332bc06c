/*
 * Runnable that waits for the service to be bound, polling every 100 ms on its handler, and then
 * reloads the tab page of the current playlist index once.
 */
package com.quarovex.turn;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class WaitForReadyPoster implements Runnable {
    final LoadSortTask task;
    final Handler handler;

    WaitForReadyPoster(LoadSortTask task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }
    @Override
    public void run() {
        if (ActivityMain.serviceBound)

            FragmentTurn.reloadTab(FragmentTurn.indexOfTurn(ActivityMain.currentPlaylistIndex), FragmentTurn.context);

        else
            handler.postDelayed(this, 100);
    }
}
