/*
 * Redraws the configuration preview on any check change, whichever button changed and whatever its
 * new state.
 */
package com.as.quarovex.widgets;

import android.widget.CompoundButton;

class PreviewCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final WidgetConfigBase activity;

    PreviewCheckListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        activity.updatePreview();
    }
}
