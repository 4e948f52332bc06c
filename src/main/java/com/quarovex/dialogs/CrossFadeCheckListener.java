/*
 * Reacts to the 10x check box of the fade dialog. It recomputes the shown crossfade length, sends
 * that length with the crossfade on/off state to the player service, and posts a UI message.
 */
package com.quarovex.dialogs;

import android.os.RemoteException;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;

class CrossFadeCheckListener implements CheckBox.OnCheckedChangeListener
{
	final FadeDialog dialog;
	final FontTextView valueText;
	final CheckBox crossFadeBox;

	CrossFadeCheckListener(FadeDialog fadeDialog, FontTextView fonttextview, CheckBox checkbox)
	{
		dialog = fadeDialog;
		valueText = fonttextview;
		crossFadeBox = checkbox;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		// Length is (progress*500+500) ms, times 10 when the 10x box is checked; e.g. progress 3
		// gives 2000 ms, or 20000 ms with 10x.
		valueText.setText(String.format(dialog.getResources().getString(ResHelper.getStringId("fade_ms")), (dialog.fadeSeekBar.getProgress() * 500 + 500)
				* (dialog.tenTimesCheck.isChecked() ? 10 : 1)));
		if (ActivityMain.playerService != null)
			try
			{
				// The on/off state comes from the crossfade box, so changing 10x never switches
				// crossfade itself.
				ActivityMain.playerService.setCrossFade(crossFadeBox.isChecked(), (dialog.fadeSeekBar.getProgress() * 500 + 500) * (dialog.tenTimesCheck.isChecked() ? 10 : 1));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		// Each of the fade dialog's check box and seek bar listeners posts this same {23} message
		// after a change.
		if (ActivityMain.uiHandler != null)
		{
			android.os.Message message = new android.os.Message();
			message.obj = new int[]
			{ 23 };
			ActivityMain.uiHandler.sendMessage(message);
		}
	}
}
