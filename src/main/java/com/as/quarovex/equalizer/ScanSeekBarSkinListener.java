/*
 * Refreshes a ProgressScanSeekBar after a resource change: seekbar_bg and seekbar_fill are fetched
 * again from ResHelper, cast to NinePatchDrawable, stored on the bar, and the bar is invalidated.
 */
package com.as.quarovex.equalizer;

import android.graphics.drawable.NinePatchDrawable;

import com.quarovex.app.ResHelper;

class ScanSeekBarSkinListener implements ResHelper.ResourceChangeListener {
    final ProgressScanSeekBar owner;

    ScanSeekBarSkinListener(ProgressScanSeekBar owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        this.owner.background = (NinePatchDrawable) ResHelper
                .getDrawable("seekbar_bg");
        this.owner.progressDrawable = (NinePatchDrawable) ResHelper
                .getDrawable("seekbar_fill");
        this.owner.invalidate();
    }
}
