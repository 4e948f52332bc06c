/*
 * Cancel-button handler for the scrobbler dialog built by ScrobblingClickListener. It takes no
 * action on click and only keeps a reference to its creator.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class EmptyScrobblingDialogListener implements DialogInterface.OnClickListener {
    final ScrobblingClickListener parent;

    EmptyScrobblingDialogListener(ScrobblingClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {} // dummy
}
