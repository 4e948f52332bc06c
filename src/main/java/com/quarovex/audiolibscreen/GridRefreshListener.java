/*
 * Also called directly by the message handler's code 2. When the static albumAdapter is null, the
 * call does nothing.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

/**
 * Redraws the album grid's rows when the skin resources change.
 */
class GridRefreshListener implements ResHelper.ResourceChangeListener {

    final AudioLibFragment owner;

    GridRefreshListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        if (AudioLibFragment.albumAdapter != null) {
            AudioLibFragment.albumAdapter.notifyDataSetChanged();
        }
    }
}
