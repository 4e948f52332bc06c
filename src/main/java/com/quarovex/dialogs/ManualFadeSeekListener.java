/*
 * Handles the manual crossfade length seek bar. Dragging updates the shown value in 100 ms steps;
 * releasing sends that length to the player service and posts the UI message. It has no 10x factor
 * and leaves the crossfade on/off state alone.
 */
package com.quarovex.dialogs;

import android.os.RemoteException;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;

class ManualFadeSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final FontTextView valueText;
	final FadeDialog dialog;

	ManualFadeSeekListener(FadeDialog fadeDialog, FontTextView fonttextview)
	{
		dialog = fadeDialog;
		valueText = fonttextview;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		// progress*100, e.g. progress 15 shows 1500 ms.
		valueText.setText(String.format(dialog.getResources().getString(ResHelper.getStringId("fade_ms")), dialog.manualFadeSeekBar.getProgress() * 100 + 0));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar)
	{
		if (ActivityMain.playerService != null)
			try
			{
				// Sent only on release, so one drag causes one service call.
				ActivityMain.playerService.setCrossFadeManualLength(dialog.manualFadeSeekBar.getProgress() * 100 + 0);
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
