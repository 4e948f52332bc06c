/*
 * On each resource change, sets the list's divider to the drawable ResHelper returns for the
 * stored style name; no other list property is changed.
 */
package com.quarovex.app;

import android.widget.ListView;

final class ListDividerRefresher implements ResHelper.ResourceChangeListener {
    final ListView sourceView;
    final String sourceStyle;
    String styleName;
    ListView view;

    ListDividerRefresher(ListView listView, String styleName)
    {
        this.sourceView = listView;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setDivider(ResHelper.getDrawable(styleName));
    }
}
