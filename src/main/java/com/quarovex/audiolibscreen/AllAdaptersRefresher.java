/*
 * Listens for resource changes and asks each of AudioLibFragment's four static category adapters
 * to redraw its rows, so the visible rows pick up the new skin resources. An adapter that has not
 * been created yet is skipped. Nothing is reloaded; only the existing rows are rebound.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

/**
 * Redraws the rows of every category list adapter that exists when the skin resources change.
 */
class AllAdaptersRefresher implements ResHelper.ResourceChangeListener {

    final AudioLibFragment owner;

    AllAdaptersRefresher(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // The adapters are static on AudioLibFragment, so this reaches whichever instances exist,
        // whether or not that fragment is on screen.
        if (AudioLibFragment.trackAdapter != null) {
            AudioLibFragment.trackAdapter.notifyDataSetChanged();
        }
        if (AudioLibFragment.artistAdapter != null) {
            AudioLibFragment.artistAdapter.notifyDataSetChanged();
        }
        if (AudioLibFragment.folderAdapter != null) {
            AudioLibFragment.folderAdapter.notifyDataSetChanged();
        }
        if (AudioLibFragment.playlistAdapter != null) {
            AudioLibFragment.playlistAdapter.notifyDataSetChanged();
        }
    }
}
