/*
 * Dialog click handler that ignores the clicked button id and calls removeSelectedTracks on the
 * tracks fragment held by the owning DeleteTracksClickListener.
 */
package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {

    final AudioLibTracksFragment.DeleteTracksClickListener owner;

    CloseDialogClickListener(AudioLibTracksFragment.DeleteTracksClickListener deleteTracksClickListener) {
        owner = deleteTracksClickListener;
    }

    public void onClick(final DialogInterface dialog, int id) {
        owner.fragment.removeSelectedTracks();
    }
}
