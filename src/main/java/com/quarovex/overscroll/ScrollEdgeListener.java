/*
 * Hooked up by EdgeEffectScrollView. It pushes the current "over_scroll" color back into that view
 * each time resources change.
 */
package com.quarovex.overscroll;

import com.quarovex.app.ResHelper;

class ScrollEdgeListener
implements ResHelper.ResourceChangeListener {
    final EdgeEffectScrollView view;

    ScrollEdgeListener(EdgeEffectScrollView edgeEffectScrollView) {
        this.view = edgeEffectScrollView;
    }

    @Override
    public void onChanged() {
        this.view.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
    }
}
