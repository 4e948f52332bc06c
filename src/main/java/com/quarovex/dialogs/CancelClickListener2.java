package com.quarovex.dialogs;

import android.content.DialogInterface;

/**
 * Cancel button; it does nothing extra because the confirmation dialog closes on its own.
 */
class CancelClickListener2 implements
        DialogInterface.OnClickListener {
    final AudiolibItemMenuDialog owner;

    CancelClickListener2(AudiolibItemMenuDialog fragmentPlaylist) {
        owner = fragmentPlaylist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
