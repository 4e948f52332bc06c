/*
 * Dialog button listener whose click does nothing; the stored DeleteClickListener reference is
 * never read within this class.
 */
package com.as.quarovex.equalizer;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final EqualizerFragment.DeleteClickListener owner;

    DialogNoOpListener(EqualizerFragment.DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // empty
    }
}
