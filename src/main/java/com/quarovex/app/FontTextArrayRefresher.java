/*
 * Re-applies fonts, colors, sizes and shadows to a fixed set of FontTextViews on each resource
 * change. The constructor clones the array, so later changes to the caller's slots are not seen,
 * though the same view objects are styled.
 */
package com.quarovex.app;

import android.annotation.SuppressLint;

final class FontTextArrayRefresher implements ResHelper.ResourceChangeListener {
    final FontTextView[] sourceViews;
    final String sourceStyle;
    String styleName;
    FontTextView[] views;

    FontTextArrayRefresher(FontTextView[] fontTextViews, String styleName)
    {
        this.sourceViews = fontTextViews;
        this.sourceStyle = styleName;
        this.views = sourceViews.clone();
        this.styleName = sourceStyle;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onChanged()
    {
        StyleApplier.styleFontTextViews(views, styleName);
    }
}
