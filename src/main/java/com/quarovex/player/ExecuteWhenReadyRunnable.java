/*
 * Polls every 10 ms on the given handler until the main activity's player service exists, then
 * creates and executes the player fragment's resume setup task with the fragment's static
 * activity.
 */
package com.quarovex.player;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ExecuteWhenReadyRunnable implements Runnable {
    final FragmentPlayer whenReadyRunnable;
    final Handler handler;

    ExecuteWhenReadyRunnable(FragmentPlayer player, Handler handler) {
        whenReadyRunnable = player;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (ActivityMain.playerService == null) {
            // Re-posting itself keeps the wait going with no upper bound.
            handler.postDelayed(this, 10);
        } else {
            FragmentPlayer.ResumeSetupTask task = whenReadyRunnable.new ResumeSetupTask(FragmentPlayer.activity);
            task.execute();
        }
    }
}
