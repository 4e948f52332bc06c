/*
 * Click handler that saves the settings, returns the result and closes the configuration activity.
 */
package com.as.quarovex.widgets;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    SaveClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.saveAndFinish();
    }
}
