/*
 * Click handler that switches the widget's outline to the texture style through the config
 * activity, then redraws the preview with it.
 */
package com.as.quarovex.widgets;

import android.view.View;

/**
 * Picks the texture outline and redraws the preview.
 */
class OutlineTextureClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    OutlineTextureClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.selectOutlineTexture();
        activity.updatePreview();
    }
}
