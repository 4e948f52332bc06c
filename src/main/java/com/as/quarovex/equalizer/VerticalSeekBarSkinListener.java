/*
 * On each ResHelper resource change, swaps the VerticalSeekBar's background and fill for the
 * current seekbar_vertical_bg and seekbar_vertical_fill nine-patches, then invalidates so the bar
 * redraws with them.
 */
package com.as.quarovex.equalizer;

import android.graphics.drawable.NinePatchDrawable;

import com.quarovex.app.ResHelper;

class VerticalSeekBarSkinListener implements ResHelper.ResourceChangeListener {
    final VerticalSeekBar owner;

    VerticalSeekBarSkinListener(VerticalSeekBar seekBar) {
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
