/*
 * Spinner listener for the widget's text size: every selection only triggers a preview redraw, and
 * neither position nor id is passed on. Clearing the selection does nothing.
 */
package com.as.quarovex.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * A text size pick redraws the preview with it.
 */
class TextSizeSelectedListener implements AdapterView.OnItemSelectedListener
{
    final WidgetConfigBase activity;

    TextSizeSelectedListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        activity.updatePreview();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
