/*
 * Refreshes the six category tiles on the library home screen: songs, artists, albums, genres,
 * folders and playlists. For each tile it passes the layout, icon, count and name views, a
 * localized label and a count to AudioLibHomeFragment.fitLabels.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

final class CategoryCountUpdater implements Runnable {

    /**
     * Reads only static state of AudioLibHomeFragment, so activity must be set and cachedStats
     * must hold at least six entries before this runs. The index order is songs 0, artists 1,
     * albums 2, genres 3, folders 4 and playlists 5.
     */
    public void run() {
        // Counts are converted with String.valueOf, so a count of 42 is shown as "42". Label
        // resources are looked up by name through ResHelper on every run.
        AudioLibHomeFragment.fitLabels(AudioLibHomeFragment.songsInnerLayout, AudioLibHomeFragment.songIcon, AudioLibHomeFragment.songCountText, AudioLibHomeFragment.songNameText, AudioLibHomeFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_songs")), String.valueOf(AudioLibHomeFragment.cachedStats[0]));
        AudioLibHomeFragment.fitLabels(AudioLibHomeFragment.artistInnerLayout, AudioLibHomeFragment.artistIcon, AudioLibHomeFragment.artistCountText, AudioLibHomeFragment.artistNameText, AudioLibHomeFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_artists")), String.valueOf(AudioLibHomeFragment.cachedStats[1]));
        AudioLibHomeFragment.fitLabels(AudioLibHomeFragment.albumsInnerLayout, AudioLibHomeFragment.albumIcon, AudioLibHomeFragment.albumCountText, AudioLibHomeFragment.albumNameText, AudioLibHomeFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_albums")), String.valueOf(AudioLibHomeFragment.cachedStats[2]));
        AudioLibHomeFragment.fitLabels(AudioLibHomeFragment.genreInnerLayout, AudioLibHomeFragment.genreIcon, AudioLibHomeFragment.genreCountText, AudioLibHomeFragment.genreNameText, AudioLibHomeFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_genre")), String.valueOf(AudioLibHomeFragment.cachedStats[3]));
        AudioLibHomeFragment.fitLabels(AudioLibHomeFragment.folderInnerLayout, AudioLibHomeFragment.folderIcon, AudioLibHomeFragment.folderCountText, AudioLibHomeFragment.folderNameText, AudioLibHomeFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_folder")), String.valueOf(AudioLibHomeFragment.cachedStats[4]));
        AudioLibHomeFragment.fitLabels(AudioLibHomeFragment.playlistsInnerLayout, AudioLibHomeFragment.playlistIcon, AudioLibHomeFragment.playlistCountText, AudioLibHomeFragment.playlistNameText, AudioLibHomeFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_playlists")), String.valueOf(AudioLibHomeFragment.cachedStats[5]));
    }

}
