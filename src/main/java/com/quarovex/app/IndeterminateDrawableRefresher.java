/*
 * On each resource change, sets the progress bar's indeterminate drawable from ResHelper for the
 * stored style name; the determinate progress drawable is not touched here.
 */
package com.quarovex.app;

import android.widget.ProgressBar;

final class IndeterminateDrawableRefresher implements ResHelper.ResourceChangeListener {
    final ProgressBar sourceBar;
    final String sourceStyle;
    String styleName;
    ProgressBar bar;

    IndeterminateDrawableRefresher(ProgressBar progressBar, String styleName)
    {
        this.sourceBar = progressBar;
        this.sourceStyle = styleName;
        this.bar = sourceBar;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        bar.setIndeterminateDrawable(ResHelper.getDrawable(styleName));
    }
}
