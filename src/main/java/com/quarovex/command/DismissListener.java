/*
 * Handles the OK button of the help dialog. It only dismisses the dialog and has no other effect.
 */
package com.quarovex.command;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    DismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
