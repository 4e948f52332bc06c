/*
 * On each resource change, looks up the color for the stored style name through ResHelper.getColor
 * and sets it as the stored view's background color.
 */
package com.quarovex.app;

import android.view.View;

final class BackgroundColorRefresher implements ResHelper.ResourceChangeListener {
    final View sourceView;
    final String sourceStyle;
    String styleName;
    View view;

    BackgroundColorRefresher(View view, String styleName)
    {
        this.sourceView = view;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setBackgroundColor(ResHelper.getColor(styleName));
    }
}
