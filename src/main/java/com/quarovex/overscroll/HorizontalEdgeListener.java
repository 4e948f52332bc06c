/*
 * Registered by EdgeEffectHorizontalScrollView. It reapplies the current "over_scroll" color to
 * that view whenever ResHelper reports a resource change.
 */
package com.quarovex.overscroll;

import com.quarovex.app.ResHelper;

class HorizontalEdgeListener
implements ResHelper.ResourceChangeListener {
    final EdgeEffectHorizontalScrollView view;

    HorizontalEdgeListener(EdgeEffectHorizontalScrollView edgeEffectHorizontalScrollView) {
        this.view = edgeEffectHorizontalScrollView;
    }

    @Override
    public void onChanged() {
        this.view.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
    }
}
