package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

class ClearDialogClickListener implements DialogInterface.OnClickListener {

    final AudioLibFragment2.RemoveTracksListener owner;

    ClearDialogClickListener(AudioLibFragment2.RemoveTracksListener removeTracksListener) {
        owner = removeTracksListener;
    }

    /**
     * Confirm: deletes the tracks selected in the owning fragment.
     */
    public void onClick(DialogInterface dialog, int id) {
        owner.fragment.deleteSelectedTracks();
    }
}
