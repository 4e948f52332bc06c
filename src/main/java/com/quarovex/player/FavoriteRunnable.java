package com.quarovex.player;

import com.as.quarovex.audiolib.MusicDatabase;

/**
 * Deletes a favourite's turn row by its id (the item's date added) from MusicDatabase, using the
 * static activity as context.
 */
class FavoriteRunnable
implements Runnable {
    final FragmentPlayer.FavoriteClick holder;
    final long id;

    FavoriteRunnable(FragmentPlayer.FavoriteClick favoriteClick, long l) {
        this.holder = favoriteClick;
        this.id = l;
    }

    @Override
    public void run() {
        MusicDatabase.getInstance(FragmentPlayer.activity).deleteSong(Long.valueOf(this.id));
    }
}
