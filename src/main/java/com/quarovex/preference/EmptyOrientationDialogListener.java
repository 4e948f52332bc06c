/*
 * Cancel-button handler for the orientation dialog built by OrientationClickListener. It takes no
 * action on click and only keeps a reference to its creator.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class EmptyOrientationDialogListener implements DialogInterface.OnClickListener {
    final OrientationClickListener parent;

    EmptyOrientationDialogListener(OrientationClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {} // dummy
}
