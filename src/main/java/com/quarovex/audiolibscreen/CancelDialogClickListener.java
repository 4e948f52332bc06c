/*
 * Dialog click handler tied to a RemoveTracksListener. Its onClick does nothing, so choosing it
 * removes no tracks.
 */
package com.quarovex.audiolibscreen;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final AudioLibHomeFragment.RemoveTracksListener owner;

    CancelDialogClickListener(AudioLibHomeFragment.RemoveTracksListener removeTracksListener) {
        owner = removeTracksListener;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
