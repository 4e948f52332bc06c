/*
 * Skin change listener for CustomSeekBar that loads its background and fill nine-patches from the
 * resource helper and invalidates the bar so it repaints.
 */
package com.as.quarovex.equalizer;

import android.graphics.drawable.NinePatchDrawable;

import com.quarovex.app.ResHelper;

class SeekBarSkinListener implements ResHelper.ResourceChangeListener
{
    final CustomSeekBar owner;

    SeekBarSkinListener(CustomSeekBar seekbar)
    {
        this.owner = seekbar;
    }

    @Override
    public void onChanged()
    {
        owner.background = ((NinePatchDrawable) ResHelper.getDrawable("seekbar_bg"));
        owner.progressDrawable = ((NinePatchDrawable) ResHelper.getDrawable("seekbar_fill"));
        owner.invalidate();
    }
}
