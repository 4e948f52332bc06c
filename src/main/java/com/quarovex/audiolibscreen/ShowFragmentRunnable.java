package com.quarovex.audiolibscreen;

import android.support.v4.app.r;

import com.quarovex.dialogs.TrackMenuDialog;

class ShowFragmentRunnable implements Runnable {

    final ShowContextDialogRunnable parent;
    final TrackMenuDialog fragment;
    final r fragmentManager;

    ShowFragmentRunnable(ShowContextDialogRunnable runnable, TrackMenuDialog audioLibFragmentDialog, r manager) {
        parent = runnable;
        fragment = audioLibFragmentDialog;
        fragmentManager = manager;
    }

    /**
     * Shows the dialog under this fixed tag.
     */
    public void run() {
        fragment.a(fragmentManager, "fragment_dialog_audiolib_context");
    }
}
