/*
 * Handles the crossfade on/off check box. It sends the new state with the current length to the
 * player service, then enables or disables the length controls and dims their labels to half
 * opacity when off.
 */
package com.quarovex.dialogs;

import android.os.RemoteException;
import android.widget.CompoundButton;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;

class CrossFadeToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final FadeDialog dialog;
	final FontTextView manualValueText;
	final FontTextView fadeValueText;

	CrossFadeToggleListener(FadeDialog fadeDialog, FontTextView fonttextview, FontTextView fonttextview1)
	{
		dialog = fadeDialog;
		manualValueText = fonttextview;
		fadeValueText = fonttextview1;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		if (ActivityMain.playerService != null)
			try
			{
				// The length is built as in the other fade listeners, so toggling keeps the
				// service's length in step with the seek bar and the 10x box.
				ActivityMain.playerService.setCrossFade(flag, (dialog.fadeSeekBar.getProgress() * 500 + 500) * (dialog.tenTimesCheck.isChecked() ? 10 : 1));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		// These enable and alpha settings mirror those applied in FadeDialog.onCreateDialog; the
		// crossfade and fade-on-pause boxes themselves stay enabled.
		dialog.fadeSeekBar.setEnabled(flag);
		dialog.manualFadeSeekBar.setEnabled(flag);
		dialog.tenTimesCheck.setEnabled(flag);
		manualValueText.setAlpha(flag ? 1.0F : 0.5F);
		fadeValueText.setAlpha(flag ? 1.0F : 0.5F);
		dialog.tenTimesCheck.setAlpha(flag ? 1.0F : 0.5F);
		dialog.headerText.setAlpha(flag ? 1.0F : 0.5F);
		dialog.subText.setAlpha(flag ? 1.0F : 0.5F);
		if (ActivityMain.uiHandler != null)
		{
			android.os.Message message = new android.os.Message();
			message.obj = new int[]
			{ 23 };
			ActivityMain.uiHandler.sendMessage(message);
		}
	}
}
