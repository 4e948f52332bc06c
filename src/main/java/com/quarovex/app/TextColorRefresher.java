/*
 * On each resource change, sets the text view's colors from the ColorStateList ResHelper returns
 * for the stored style name, so every view state gets its themed color.
 */
package com.quarovex.app;

import android.widget.TextView;

final class TextColorRefresher implements ResHelper.ResourceChangeListener {
    final TextView sourceView;
    final String sourceStyle;
    String styleName;
    TextView view;

    TextColorRefresher(TextView view, String styleName)
    {
        this.sourceView = view;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setTextColor(ResHelper.getColorStateList(styleName));
    }
}
