/*
 * On each resource change, sets the seek bar's progress drawable from ResHelper for the stored
 * style name; the thumb is left as it is, unlike SeekBarThemeRefresher, which also replaces it.
 */
package com.quarovex.app;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

final class SeekBarDrawableRefresher implements ResHelper.ResourceChangeListener {
    final SeekBar sourceBar;
    final String sourceStyle;
    String styleName;
    SeekBar bar;

    SeekBarDrawableRefresher(SeekBar seekBar, String styleName)
    {
        this.sourceBar = seekBar;
        this.sourceStyle = styleName;
        this.bar = sourceBar;
        this.styleName = sourceStyle;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onChanged()
    {
        this.bar.setProgressDrawable(ResHelper.getDrawable(this.styleName));
    }
}
