/*
 * Runnable that dismisses a TrackMenuDialog; addToPlaylist posts it to the UI thread before
 * opening the playlist dialog.
 */
package com.quarovex.dialogs;

class TrackMenuDismissRunnable
        implements Runnable {
    final TrackMenuDialog dialog;

    TrackMenuDismissRunnable(TrackMenuDialog paramTrackMenuDialog) {
        this.dialog = paramTrackMenuDialog;
    }

    public void run() {
        this.dialog.dismiss();
    }
}
