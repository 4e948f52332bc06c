/*
 * Clears InfoTrackFragment's shared static cover state and marks it edited. loadAlbumCover is
 * called last, so it runs on the cleared state.
 */
package com.as.quarovex.trackinfo;

/**
 * Drops the chosen cover, sets edit bit 0x80, reopens the selector and reloads the album cover.
 */
final class ResetCoverRunnable implements Runnable {
    @Override
    public void run() {
        InfoTrackFragment.coverSelector = true;
        InfoTrackFragment.coverBitmap = null;
        InfoTrackFragment.coverPath = "";
        InfoTrackFragment.editState |= 0x80;
        InfoTrackFragment.loadAlbumCover();
    }
}
