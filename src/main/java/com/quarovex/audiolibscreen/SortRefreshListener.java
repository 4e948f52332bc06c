/*
 * Sort listener for the artist load task. Whatever newState is, it flags the tracks fragment to
 * animate in, then runs the fragment's list animation and fade-in.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class SortRefreshListener implements SortController.SortListener {

    final AudioLibTracksFragment.ArtistLoadTask owner;

    SortRefreshListener(AudioLibTracksFragment.ArtistLoadTask artistLoadTask) {
        owner = artistLoadTask;
    }

    public void onStateChanged(int newState) {
        owner.fragment.shouldAnimateIn = true;
        owner.fragment.animateListIn();
        owner.fragment.fadeInList();
    }
}
