/*
 * Keeps the vibration seek bar on 10 ms steps, mirrors the value in a text view, and plays a test
 * vibration of the chosen length when the user lets go.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.quarovex.app.FontTextView;

class VibrationSeekListener implements SeekBar.OnSeekBarChangeListener {

	final VibrationTimeDialog dialog;
	final FontTextView valueText;
	
	VibrationSeekListener(VibrationTimeDialog dialog, FontTextView valueText) {
		this.dialog = dialog;
		this.valueText = valueText;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// snap to steps of 10 ms
		int val = (progress / 10) * 10;
		// Setting 230 after a raw 237 fires this method again with 230, which is already a
		// multiple of 10, so it settles there.
		seekBar.setProgress(val);
		valueText.setText(String.valueOf(val) + " ms");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			Vibrator vibe = (Vibrator) dialog.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			// The progress value is used directly as milliseconds; any failure to get or use the
			// vibrator is only logged.
			vibe.vibrate(seekBar.getProgress());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
