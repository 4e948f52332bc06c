package com.as.quarovex.equalizer;

import android.graphics.drawable.NinePatchDrawable;

import com.quarovex.app.ResourceHelper;

/**
 * Reloads the horizontal seek bar skins whenever the resource skin changes.
 */
class ScanSeekBarSkinListener implements ResourceHelper.ResourceChangeListener {
    final ProgressScanSeekBar owner;

    ScanSeekBarSkinListener(ProgressScanSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // The casts assume the skin supplies nine-patch drawables for these names.
        this.owner.background = (NinePatchDrawable) ResourceHelper
                .getSkinDrawable("seekbar_bg");
        this.owner.progressDrawable = (NinePatchDrawable) ResourceHelper
                .getSkinDrawable("seekbar_fill");
        // Redraws the bar so it uses the new drawables.
        this.owner.invalidate();
    }
}
