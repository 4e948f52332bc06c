/*
 * Close-button handler of the fade dialog; it notifies ActivityMain.fadeSettingsListener, when
 * registered, that the dialog closed, while PositiveButtonListener does the dismissal.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

import com.quarovex.app.ActivityMain;

class FadeCloseListener implements DialogInterface.OnClickListener
{

	final FadeDialog dialog;

	FadeCloseListener(FadeDialog fadeDialog)
	{
		dialog = fadeDialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		if (ActivityMain.fadeSettingsListener != null)
			ActivityMain.fadeSettingsListener.onFadeDialogClosed();
	}

}
