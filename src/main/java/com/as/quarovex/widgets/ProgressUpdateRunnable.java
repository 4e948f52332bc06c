/*
 * Runs on the UI thread and advances the preview's time text and progress bar through
 * updateProgress.
 */
package com.as.quarovex.widgets;

class ProgressUpdateRunnable implements Runnable
{
    final ProgressTimerTask timerTask;

    ProgressUpdateRunnable(ProgressTimerTask timerTask)
    {
        this.timerTask = timerTask;
    }

    @Override
    public void run()
    {
        timerTask.activity.updateProgress();
    }
}
