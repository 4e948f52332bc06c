/*
 * On each resource change, sets the ResHelper drawable for the style name as the text view's left
 * compound drawable at its intrinsic size, clearing the top, right and bottom slots.
 */
package com.quarovex.app;

import android.widget.TextView;

final class CompoundDrawableRefresher implements ResHelper.ResourceChangeListener {
    final TextView sourceView;
    final String sourceStyle;
    String styleName;
    TextView view;

    CompoundDrawableRefresher(TextView view, String styleName)
    {
        this.sourceView = view;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getDrawable(styleName), null, null, null);
    }
}
