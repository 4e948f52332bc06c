/*
 * Click handler that switches the configured widget's outline to the colour style, then asks the
 * activity to redraw its preview.
 */
package com.as.quarovex.widgets;

import android.view.View;

/**
 * Picks the colour outline and redraws the preview.
 */
class OutlineColorClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    OutlineColorClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.selectOutlineColor();
        activity.updatePreview();
    }
}
