/*
 * Click handler that removes the widget's outline through the config activity, then redraws the
 * preview so it shows the cleared setting.
 */
package com.as.quarovex.widgets;

import android.view.View;

/**
 * Turns the outline off and redraws the preview.
 */
class OutlineNoneClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    OutlineNoneClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.selectOutlineNone();
        activity.updatePreview();
    }
}
