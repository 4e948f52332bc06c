/*
 * Dialog click handler tied to a DeleteTracksClickListener. Its onClick does nothing, so choosing
 * it deletes no tracks.
 */
package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final AudioLibTracksFragment.DeleteTracksClickListener owner;

    EmptyDialogClickListener(AudioLibTracksFragment.DeleteTracksClickListener deleteTracksClickListener) {
        owner = deleteTracksClickListener;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
