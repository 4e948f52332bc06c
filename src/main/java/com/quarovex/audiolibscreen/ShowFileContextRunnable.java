/*
 * Shows the track menu dialog built for a folder file on the given fragment manager. It is posted
 * with runOnUiThread from the worker thread that built it.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.dialogs.TrackMenuDialog;

class ShowFileContextRunnable implements Runnable {
    final android.support.v4.app.FragmentManager activity;
    final TrackMenuDialog dialog;
    final ContextMenuRunnable parent;

    ShowFileContextRunnable(ContextMenuRunnable parent, TrackMenuDialog dialog, android.support.v4.app.FragmentManager activity) {
        this.parent = parent;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void run() {
        dialog.show(activity, "fragment_dialog_audiolib_context");
    }
}
