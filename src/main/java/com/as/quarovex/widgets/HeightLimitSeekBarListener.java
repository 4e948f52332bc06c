/*
 * Keeps the height-reduction label and the preview in step with the seek bar. Only progress
 * changes matter; the touch start and stop callbacks do nothing.
 */
package com.as.quarovex.widgets;

import android.widget.SeekBar;

/**
 * Shows the height reduction in dp while it is changed, and redraws the preview.
 */
class HeightLimitSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final WidgetConfigBase activity;

    HeightLimitSeekBarListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is ignored, so progress set from code updates the label too; a progress of 12
        // shows "-12dp".
        activity.heightLimitText.setText("-" + progress + "dp");
        activity.updatePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
