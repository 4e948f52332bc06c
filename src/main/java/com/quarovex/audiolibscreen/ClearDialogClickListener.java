/*
 * Dialog click handler that ignores the button id and tells the fragment held by the owning
 * RemoveTracksListener to delete its selected tracks.
 */
package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

class ClearDialogClickListener implements DialogInterface.OnClickListener {

    final AudioLibHomeFragment.RemoveTracksListener owner;

    ClearDialogClickListener(AudioLibHomeFragment.RemoveTracksListener removeTracksListener) {
        owner = removeTracksListener;
    }

    public void onClick(DialogInterface dialog, int id) {
        owner.fragment.deleteSelectedTracks();
    }
}
