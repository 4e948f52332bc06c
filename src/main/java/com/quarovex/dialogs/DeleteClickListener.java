/*
 * Runs the owning menu's deleteTracks when the delete confirmation's positive button is pressed;
 * the button index is not checked.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final AudiolibItemMenuDialog owner;

    DeleteClickListener(
            AudiolibItemMenuDialog AudiolibItemMenuDialog) {
        owner = AudiolibItemMenuDialog;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteTracks();
    }
}
