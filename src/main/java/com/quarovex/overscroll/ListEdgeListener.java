/*
 * On each resource change, rereads "over_scroll" and recolors the EdgeEffectListView it was
 * attached to.
 */
package com.quarovex.overscroll;

import com.quarovex.app.ResHelper;

class ListEdgeListener
implements ResHelper.ResourceChangeListener {
    final EdgeEffectListView view;

    ListEdgeListener(EdgeEffectListView edgeEffectListView) {
        this.view = edgeEffectListView;
    }

    @Override
    public void onChanged() {
        this.view.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
    }
}
