/*
 * On a dialog button click, calls deletePreset on the fragment of the owning DeleteClickListener;
 * the button and dialog arguments are ignored.
 */
package com.as.quarovex.equalizer;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final EqualizerFragment.DeleteClickListener owner;

    DialogCancelListener(EqualizerFragment.DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.deletePreset();
    }
}
