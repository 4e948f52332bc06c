/*
 * On each resource change, sets the list's item selector to the drawable ResHelper returns for the
 * stored style name, so touch and focus highlights follow the theme.
 */
package com.quarovex.app;

import android.widget.AbsListView;

final class SelectorRefresher implements ResHelper.ResourceChangeListener {
    final AbsListView sourceView;
    final String sourceStyle;
    String styleName;
    AbsListView view;

    SelectorRefresher(AbsListView view, String styleName)
    {
        this.sourceView = view;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setSelector(ResHelper.getDrawable(styleName));
    }
}
