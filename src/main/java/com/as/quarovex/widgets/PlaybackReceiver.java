/*
 * Forwards every broadcast it receives to the configuration activity's updateFromIntent, which
 * refreshes the widget preview.
 */
package com.as.quarovex.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackReceiver extends BroadcastReceiver
{
    final WidgetConfigBase activity;

    PlaybackReceiver(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.updateFromIntent(intent);
    }
}
