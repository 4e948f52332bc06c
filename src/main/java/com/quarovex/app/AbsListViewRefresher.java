/*
 * Re-applies the fast-scroll thumb of a list whenever ResHelper reports a resource change, by
 * passing the stored list and style name to StyleApplier.applyFastScrollThumb.
 */
package com.quarovex.app;

import android.widget.AbsListView;

final class AbsListViewRefresher implements ResHelper.ResourceChangeListener {
    final AbsListView sourceView;
    final String sourceStyle;
    String styleName;
    AbsListView view;

    AbsListViewRefresher(AbsListView view, String styleName)
    {
        this.sourceView = view;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        StyleApplier.applyFastScrollThumb(view, styleName);
    }
}
