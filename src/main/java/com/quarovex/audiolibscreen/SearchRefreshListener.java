/*
 * Sort listener for the playlist load task. Whatever newState is, it flags the tracks fragment to
 * animate in, then runs the fragment's list animation and fade-in.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class SearchRefreshListener implements SortController.SortListener {

    final AudioLibTracksFragment.PlaylistLoadTask owner;

    SearchRefreshListener(AudioLibTracksFragment.PlaylistLoadTask playlistLoadTask) {
        owner = playlistLoadTask;
    }

    public void onStateChanged(int newState) {
        owner.fragment.shouldAnimateIn = true;
        owner.fragment.animateListIn();
        owner.fragment.fadeInList();
    }
}
