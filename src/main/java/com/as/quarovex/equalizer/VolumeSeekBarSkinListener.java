/*
 * Keeps a VerticalSeekBarForVolume in step with resource changes by reloading seekbar_vertical_bg
 * and seekbar_vertical_fill as NinePatchDrawable and invalidating the bar; any other drawable type
 * fails the cast.
 */
package com.as.quarovex.equalizer;

import android.graphics.drawable.NinePatchDrawable;

import com.quarovex.app.ResHelper;

class VolumeSeekBarSkinListener implements ResHelper.ResourceChangeListener {
    final VerticalSeekBarForVolume owner;

    VolumeSeekBarSkinListener(VerticalSeekBarForVolume seekBar) {
        this.owner = seekBar;
    }

    @Override
    public void onChanged() {
        this.owner.background = (NinePatchDrawable) ResHelper
                .getDrawable("seekbar_vertical_bg");
        this.owner.fillDrawable = (NinePatchDrawable) ResHelper
                .getDrawable("seekbar_vertical_fill");
        this.owner.invalidate();
    }
}
