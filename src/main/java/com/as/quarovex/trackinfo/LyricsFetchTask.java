/*
 * Fetches lyrics off the UI thread through LyricsFetcher. It then hides the progress bar and shows
 * the result or a not-found message in the owner fragment's lyrics text.
 */
package com.as.quarovex.trackinfo;

import android.os.AsyncTask;
import android.view.View;

import com.quarovex.app.LyricsFetcher;
import com.quarovex.app.ResHelper;
import com.as.quarovex.audiolib.MusicDatabase;

class LyricsFetchTask extends AsyncTask<String, Void, Void> {
    String lyrics = null;
    final LyricsClickListener owner;
    LyricsFetchTask(final LyricsClickListener owner) {
        this.owner = owner;
    }

    protected Void doInBackground(String... params) {
        // params[0] is the artist and params[1] the title, in the order LyricsClickListener passes
        // them.
        lyrics = new LyricsFetcher().fetchLyrics(params[0], params[1]);
        return null;
    }

    protected void onPostExecute(Void result) {
        owner.progressBar.setVisibility(View.GONE);
        owner.owner.lyricsText.setVisibility(View.VISIBLE);

        // A null or empty result, or the literal text "null", counts as not found: the resource
        // message is shown and nothing is saved. Only real text is stored in MusicDatabase for
        // trackId.
        if (lyrics == null || lyrics.length() <= 0 || lyrics.equals("null")) {
            owner.owner.lyricsText.setText(ResHelper.getStringId("info_track_lyrics_no_lyrics"));
        } else {
            owner.owner.lyricsText.setText(lyrics);
            MusicDatabase.getInstance(InfoTrackFragment.activity).updateLyrics(owner.trackId, lyrics);
        }

        // The scroll is posted so it runs after the text view has laid out its new content. The
        // click listener is then removed, so tapping the lyrics no longer starts a fetch.
        owner.owner.lyricsText.post(new ScrollToLyricsRunnable(this));
        owner.owner.lyricsText.setOnClickListener(null);
    }
}
