/*
 * Positive button of the overlay permission dialog. It sets ActivityMain.openedOverlaySettings,
 * then opens the system overlay-permission settings screen for this app's package.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.quarovex.app.ActivityMain;

class OverlayAskTurnOnListener implements DialogInterface.OnClickListener {
    final OverlayPermissionDialog dialog;

    OverlayAskTurnOnListener(OverlayPermissionDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The package: URI points the settings screen at this app's own entry, taking the package
        // name from the host activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.dialog.getActivity().getPackageName()));
        // Set before launching, so the flag is already true when the settings screen returns.
        ActivityMain.openedOverlaySettings = true;
        // request code of the overlay permission screen
        this.dialog.startActivityForResult(intent, 3213);
    }
}
