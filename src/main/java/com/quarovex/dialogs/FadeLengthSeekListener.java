/*
 * Handles the crossfade length seek bar. Dragging only updates the shown length; releasing sends
 * the crossfade state and length to the player service and posts the UI message, so the service
 * gets one update per drag.
 */
package com.quarovex.dialogs;

import android.os.RemoteException;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;

class FadeLengthSeekListener implements SeekBar.OnSeekBarChangeListener
{

	final FadeDialog dialog;
	final FontTextView valueText;
	final CheckBox crossFadeBox;

	FadeLengthSeekListener(FadeDialog fadeDialog, FontTextView fonttextview, CheckBox checkbox)
	{
		dialog = fadeDialog;
		valueText = fonttextview;
		crossFadeBox = checkbox;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		// Reads progress from dialog.fadeSeekBar rather than the i argument; e.g. progress 11
		// shows 6000 ms, or 60000 ms with 10x.
		valueText.setText(String.format(dialog.getResources().getString(ResHelper.getStringId("fade_ms")), (dialog.fadeSeekBar.getProgress() * 500 + 500)
				* (dialog.tenTimesCheck.isChecked() ? 10 : 1)));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
		// setProgress calls made from code never reach this method, so they do not update the
		// service.
		if (ActivityMain.playerService != null)
			try
			{
				ActivityMain.playerService.setCrossFade(crossFadeBox.isChecked(), (dialog.fadeSeekBar.getProgress() * 500 + 500) * (dialog.tenTimesCheck.isChecked() ? 10 : 1));
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		if (ActivityMain.uiHandler != null)
		{
			android.os.Message message = new android.os.Message();
			message.obj = new int[]
			{ 23 };
			ActivityMain.uiHandler.sendMessage(message);
		}
	}
}
