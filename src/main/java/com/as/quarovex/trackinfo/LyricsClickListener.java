/*
 * On tap, requires both the static artist and title. It then shows the progress bar, hides the
 * lyrics text and starts a LyricsFetchTask with artist and title. trackId is kept so the task can
 * store the fetched text under that track.
 */
package com.as.quarovex.trackinfo;

import android.view.View;
import android.widget.ProgressBar;

class LyricsClickListener implements View.OnClickListener {
    final ProgressBar progressBar;
    final long trackId;
    final InfoTrackFragment owner;
    LyricsClickListener(final InfoTrackFragment owner, final ProgressBar progressBar, final long trackId) {
        this.owner = owner;
        this.progressBar = progressBar;
        this.trackId = trackId;
    }

    @Override
    public void onClick(View v) {
        if (InfoTrackFragment.artist == null || InfoTrackFragment.title == null) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        owner.lyricsText.setVisibility(View.GONE);
        new LyricsFetchTask(this).execute(InfoTrackFragment.artist, InfoTrackFragment.title);
    }
}
