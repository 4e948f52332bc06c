/*
 * Runs on the worker thread that dismissHelp starts. It waits one animation period, then hides the
 * help container on the UI thread.
 */
package com.quarovex.command;

import com.quarovex.app.ResHelper;

import java.util.concurrent.TimeUnit;

class DelayedHideRunnable implements Runnable {
    final HelpFragment fragment;

    DelayedHideRunnable(HelpFragment helpFragment) {
        this.fragment = helpFragment;
    }

    @Override
    public void run() {
        try {
            // The sleep blocks only this worker thread. It uses the same animation_time resource
            // that showMarkers uses for its fade-in.
            TimeUnit.MILLISECONDS.sleep((long) HelpFragment.activity.getResources().getInteger(ResHelper.getIntegerId("animation_time")));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // This is in finally, so the hide is still posted if the sleep is interrupted.
            HelpFragment.activity.runOnUiThread(new HideHintRunnable(this));
        }
    }
}
