/*
 * The texture is selected before updatePreview, so the redrawn preview already shows the second
 * texture.
 */
package com.as.quarovex.widgets;

import android.view.View;

/**
 * Picks the second background texture and redraws the preview.
 */
class BackgroundTexture2ClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    BackgroundTexture2ClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.selectBackgroundTexture2();
        // The preview is redrawn on every click, even when this texture was already selected.
        activity.updatePreview();
    }
}
