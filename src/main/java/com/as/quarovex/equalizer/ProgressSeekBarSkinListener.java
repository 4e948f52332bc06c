/*
 * When ResHelper reports a resource change, reloads seekbar_bg and seekbar_fill into the owning
 * ProgressSeekBar and redraws it; a drawable that is not a NinePatchDrawable fails the cast.
 */
package com.as.quarovex.equalizer;

import android.graphics.drawable.NinePatchDrawable;

import com.quarovex.app.ResHelper;

class ProgressSeekBarSkinListener implements ResHelper.ResourceChangeListener {
    final ProgressSeekBar owner;

    ProgressSeekBarSkinListener(ProgressSeekBar seekBar) {
        this.owner = seekBar;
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
