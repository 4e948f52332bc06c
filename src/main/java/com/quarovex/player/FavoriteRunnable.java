package com.quarovex.player;

import com.as.quarovex.audiolib.MusicDatabase;

/**
 * Deletes a song by id from MusicDatabase, using the static activity as context.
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
