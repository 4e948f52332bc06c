/*
 * Saves the chosen vibration time when the dialog's positive button is pressed. It stores the seek
 * bar value in shared preferences, broadcasts the value, then notifies the dialog's listener.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import com.quarovex.app.Constants;

class VibrationSaveListener implements DialogInterface.OnClickListener {
	
	final VibrationTimeDialog dialog;
	final SeekBar seekBar;
	
	VibrationSaveListener(VibrationTimeDialog dialog, SeekBar seekBar) {
		this.dialog = dialog;
		this.seekBar = seekBar;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The parameter named dialog hides the field, so the fragment is reached through
		// this.dialog; MODE_MULTI_PROCESS lets other processes that read this preference file see
		// the update.
		this.dialog.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().
		putInt(Constants.vibrationTimerKey, seekBar.getProgress()).apply();
		Intent intent = new Intent("com.as.quarovex.broadcastUpodataGlobalSetting");
		intent.putExtra(Constants.vibrationTimerKey, seekBar.getProgress());
		this.dialog.getActivity().sendBroadcast(intent);
		if(this.dialog.listener != null) {
			this.dialog.listener.onSaved();
		}
	}
}
