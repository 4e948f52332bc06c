/*
 * On each resource change, fetches the drawable for the stored style name from ResHelper and makes
 * it the view's background, replacing whatever background the view had.
 */
package com.quarovex.app;

import android.view.View;

final class BackgroundDrawableRefresher implements ResHelper.ResourceChangeListener {
    final View sourceView;
    final String sourceStyle;
    String styleName;
    View view;

    BackgroundDrawableRefresher(View sourceView, String sourceStyle)
    {
        this.sourceView = sourceView;
        this.sourceStyle = sourceStyle;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setBackgroundDrawable(ResHelper.getDrawable(styleName));
    }
}
