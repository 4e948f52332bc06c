/*
 * The cancel handler of a delete confirmation started from the item menu. It keeps a reference to
 * that menu dialog.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

/**
 * Cancel button; it does nothing extra because the confirmation dialog closes on its own.
 */
class ItemMenuDeleteCancelListener implements
        DialogInterface.OnClickListener {
    final AudiolibItemMenuDialog owner;

    ItemMenuDeleteCancelListener(AudiolibItemMenuDialog fragmentPlaylist) {
        owner = fragmentPlaylist;
    }

    /**
     * Left empty on purpose: the dialog closes after any button click, so nothing else is needed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
