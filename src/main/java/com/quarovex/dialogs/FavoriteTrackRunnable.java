/*
 * Runnable used as the follow-up step when a favourite is removed; run calls
 * MusicDatabase.deleteSong with the long this object was built with.
 */
package com.quarovex.dialogs;

import com.as.quarovex.audiolib.MusicDatabase;

class FavoriteTrackRunnable
        implements Runnable {
    final TrackMenuDialog dialog;
    final long trackId;

    FavoriteTrackRunnable(TrackMenuDialog paramTrackMenuDialog, long paramLong) {
        this.dialog = paramTrackMenuDialog;
        this.trackId = paramLong;
    }

    public void run() {
        MusicDatabase.getInstance(dialog.getActivity()).deleteSong(Long.valueOf(this.trackId));
    }
}
