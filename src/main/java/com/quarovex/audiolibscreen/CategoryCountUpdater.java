package com.quarovex.audiolibscreen;

import com.quarovex.app.ResHelper;

final class CategoryCountUpdater implements Runnable {

    /**
     * cachedStats holds the counts by index: 0 songs, 1 artists, 2 albums, 3 genres, 4 folders, 5
     * playlists.
     */
    public void run() {
        // Each call fits a label and its count into one category tile, so cachedStats needs at
        // least six entries or this throws.
        AudioLibFragment2.fitLabels(AudioLibFragment2.songsInnerLayout, AudioLibFragment2.songIcon, AudioLibFragment2.songCountText, AudioLibFragment2.songNameText, AudioLibFragment2.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_songs")), String.valueOf(AudioLibFragment2.cachedStats[0]));
        AudioLibFragment2.fitLabels(AudioLibFragment2.artistInnerLayout, AudioLibFragment2.artistIcon, AudioLibFragment2.artistCountText, AudioLibFragment2.artistNameText, AudioLibFragment2.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_artists")), String.valueOf(AudioLibFragment2.cachedStats[1]));
        AudioLibFragment2.fitLabels(AudioLibFragment2.albumsInnerLayout, AudioLibFragment2.albumIcon, AudioLibFragment2.albumCountText, AudioLibFragment2.albumNameText, AudioLibFragment2.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_albums")), String.valueOf(AudioLibFragment2.cachedStats[2]));
        AudioLibFragment2.fitLabels(AudioLibFragment2.genreInnerLayout, AudioLibFragment2.genreIcon, AudioLibFragment2.genreCountText, AudioLibFragment2.genreNameText, AudioLibFragment2.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_genre")), String.valueOf(AudioLibFragment2.cachedStats[3]));
        AudioLibFragment2.fitLabels(AudioLibFragment2.folderInnerLayout, AudioLibFragment2.folderIcon, AudioLibFragment2.folderCountText, AudioLibFragment2.folderNameText, AudioLibFragment2.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_folder")), String.valueOf(AudioLibFragment2.cachedStats[4]));
        AudioLibFragment2.fitLabels(AudioLibFragment2.playlistsInnerLayout, AudioLibFragment2.playlistIcon, AudioLibFragment2.playlistCountText, AudioLibFragment2.playlistNameText, AudioLibFragment2.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_playlists")), String.valueOf(AudioLibFragment2.cachedStats[5]));
    }

}
