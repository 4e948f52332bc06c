/*
 * On each resource change, replaces the progress bar's progress drawable with the one ResHelper
 * gives for the stored style name; the indeterminate drawable is handled separately.
 */
package com.quarovex.app;

import android.widget.ProgressBar;

final class ProgressDrawableRefresher implements ResHelper.ResourceChangeListener {
    final ProgressBar sourceBar;
    final String sourceStyle;
    String styleName;
    ProgressBar bar;

    ProgressDrawableRefresher(ProgressBar progressBar, String styleName)
    {
        this.sourceBar = progressBar;
        this.sourceStyle = styleName;
        this.bar = sourceBar;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        bar.setProgressDrawable(ResHelper.getDrawable(styleName));
    }
}
