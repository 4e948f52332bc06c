/*
 * Shows the prepared TrackMenuDialog through the stored fragment manager under the tag
 * fragment_dialog_audiolib_context. ShowContextDialogRunnable passes this runnable to
 * runOnUiThread, so the show call happens on the UI thread.
 */
package com.quarovex.audiolibscreen;

import android.support.v4.app.FragmentManager;

import com.quarovex.dialogs.TrackMenuDialog;

class ShowFragmentRunnable implements Runnable {

    final ShowContextDialogRunnable parent;
    final TrackMenuDialog fragment;
    final FragmentManager fragmentManager;

    ShowFragmentRunnable(ShowContextDialogRunnable runnable, TrackMenuDialog audioLibFragmentDialog, FragmentManager manager) {
        parent = runnable;
        fragment = audioLibFragmentDialog;
        fragmentManager = manager;
    }

    public void run() {
        fragment.show(fragmentManager, "fragment_dialog_audiolib_context");
    }
}
