/*
 * Click handler that starts the system application-settings screen from the dialog, then runs
 * ActivityMain.cleanUp and finishes the main activity instance.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.quarovex.app.ActivityMain;

class OpenAppSettingsListener implements DialogInterface.OnClickListener {

	final ConfirmDialog dialog;

	OpenAppSettingsListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface di, int i) {
		dialog.startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
		ActivityMain.cleanUp();
		ActivityMain.instance.finish();
	}
}
