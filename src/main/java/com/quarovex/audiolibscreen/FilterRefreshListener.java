/*
 * Sort listener for the genre load task. Whatever newState is, it flags the tracks fragment to
 * animate in, then runs the fragment's list animation and fade-in.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class FilterRefreshListener implements SortController.SortListener {

    final AudioLibTracksFragment.GenreLoadTask owner;

    FilterRefreshListener(AudioLibTracksFragment.GenreLoadTask genreLoadTask) {
        owner = genreLoadTask;
    }

    public void onStateChanged(int newState) {
        owner.fragment.shouldAnimateIn = true;
        owner.fragment.animateListIn();
        owner.fragment.fadeInList();
    }
}
