/*
 * Forwards a grid tap to the owner's clickListener with the tapped view and the item at the tapped
 * position. Each item is cast from the raw list, so the list must hold only ImageResult objects.
 * With no listener, nothing happens.
 */
package com.as.quarovex.trackinfo;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ArrayList items;
    final TrackCoverFragment owner;
    GridItemClickListener(final TrackCoverFragment owner, final ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.clickListener != null) {
            owner.clickListener.onItemClick((ImageSearcher.ImageResult) items.get(position), view);
        }
    }
}
