/*
 * The texture is selected before updatePreview, so the redrawn preview already shows the first
 * texture.
 */
package com.as.quarovex.widgets;

import android.view.View;

/**
 * Picks the first background texture and redraws the preview.
 */
class BackgroundTextureClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    BackgroundTextureClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.selectBackgroundTexture();
        // The preview is redrawn on every click, even when this texture was already selected.
        activity.updatePreview();
    }
}
