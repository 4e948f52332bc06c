/*
 * Runnable that dismisses a TrackMenuDialog; deleteTrack posts it to the UI thread before showing
 * the delete confirmation.
 */
package com.quarovex.dialogs;

class TrackDeleteDismissRunnable
        implements Runnable {
    final TrackMenuDialog dialog;

    TrackDeleteDismissRunnable(TrackMenuDialog paramTrackMenuDialog) {
        this.dialog = paramTrackMenuDialog;
    }

    public void run() {
        this.dialog.dismiss();
    }
}
