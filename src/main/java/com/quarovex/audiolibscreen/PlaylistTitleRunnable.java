/*
 * Touches the static views and playlistNames, so it must run on the main thread after
 * playlistNames is set. A null list throws. It also makes the list visible.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

/**
 * Shows the playlist count in the title, such as "Playlists - 6"; the built-in playlists count too.
 */
class PlaylistTitleRunnable implements Runnable {

    @Override
    public void run() {
        String title = AudioLibFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_playlists"))
                + " - " + AudioLibFragment.playlistNames.size();
        AudioLibFragment.titleView.setText(title);
        AudioLibFragment.listView.setVisibility(android.view.View.VISIBLE);
    }
}
