/*
 * The background is selected before updatePreview, so the redrawn preview already shows the colour
 * background.
 */
package com.as.quarovex.widgets;

import android.view.View;

/**
 * Picks the plain colour background and redraws the preview.
 */
class BackgroundColorClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    BackgroundColorClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.selectBackgroundColor();
        // The preview is redrawn on every click, even when this background was already selected.
        activity.updatePreview();
    }
}
