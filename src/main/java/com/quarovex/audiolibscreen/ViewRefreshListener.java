/*
 * Sort listener for the album load task. Ignoring newState, it flags the tracks fragment to
 * animate in, then runs the fragment's list animation and fade-in.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class ViewRefreshListener implements SortController.SortListener {

    final AudioLibTracksFragment.AlbumLoadTask owner;

    ViewRefreshListener(AudioLibTracksFragment.AlbumLoadTask albumLoadTask) {
        owner = albumLoadTask;
    }

    public void onStateChanged(int newState) {
        owner.fragment.shouldAnimateIn = true;
        owner.fragment.animateListIn();
        owner.fragment.fadeInList();
    }
}
