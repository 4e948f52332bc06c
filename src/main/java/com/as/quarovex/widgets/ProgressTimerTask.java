/*
 * Posts each timer tick to the activity's UI thread, since Timer runs its tasks on a background
 * thread.
 */
package com.as.quarovex.widgets;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask
{
    final WidgetConfigBase activity;

    ProgressTimerTask(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.runOnUiThread(new ProgressUpdateRunnable(this));
    }
}
