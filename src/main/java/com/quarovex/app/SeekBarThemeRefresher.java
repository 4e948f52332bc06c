/*
 * Restyles a SeekBar from a named theme style on each resource change. It builds a theme from the
 * package resources with that style applied, reads the style's progressDrawable and thumb, and
 * sets both on the bar.
 */
package com.quarovex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.widget.SeekBar;

final class SeekBarThemeRefresher implements ResHelper.ResourceChangeListener {
    final Context sourceContext;
    final SeekBar sourceBar;
    final String sourceStyle;
    String styleName;
    Context context;
    SeekBar bar;

    SeekBarThemeRefresher(Context context, SeekBar seekBar, String styleName)
    {
        this.sourceContext = context;
        this.sourceBar = seekBar;
        this.sourceStyle = styleName;
        this.context = sourceContext;
        this.bar = sourceBar;
        this.styleName = sourceStyle;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onChanged()
    {
        Resources resources;

        // If the package resources are missing, the context's resources are used instead, so the
        // style id is resolved there.
        try {
            resources = ResHelper.getPackageResources();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace(); resources = context.getResources();
        }

        final Resources.Theme theme = resources.newTheme();
        theme.applyStyle(ResHelper.getStyleId(this.styleName), true);

        TypedArray values = theme.obtainStyledAttributes(ResHelper.getStyleId(this.styleName), new int[] {android.R.attr.progressDrawable, android.R.attr.thumb});

        // Indexes follow the attribute array, 0 for progress and 1 for thumb; a missing attribute
        // gives null, which clears that drawable.
        this.bar.setProgressDrawable(values.getDrawable(0));
        this.bar.setThumb(values.getDrawable(1));
        values.recycle();
    }
}
