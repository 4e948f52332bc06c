/*
 * Lets the user pick a vibration time from 0 to 300 ms. onCreateDialog seeds the text and the seek
 * bar from the saved preference and wires VibrationSeekListener for snapping and preview.
 * VibrationSaveListener on the positive button stores the value and calls the registered
 * VibrationChangeListener.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;

import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class VibrationTimeDialog extends DialogFragment {
	
	public interface VibrationChangeListener {
		void onSaved();
	}
	
	VibrationChangeListener listener = null;
	
	/**
	 * Set this before the save button is pressed; with no listener set, saving still stores and
	 * broadcasts the value.
	 */
	public void setListener(VibrationChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View content = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_preference_vibration"), null, false);

		// Falls back to Constants.defaultSensitivity when nothing has been saved yet.
		int savedVibration = getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS)
				.getInt(Constants.vibrationTimerKey, Constants.defaultSensitivity);

		FontTextView tvValue = (FontTextView) content.findViewById(ResHelper.getViewId("current_value"));
		StyleApplier.bindFontTextView(tvValue, "DialogVibrationTimeText");
		tvValue.setText(String.valueOf(savedVibration) + " ms");

		SeekBar sbVibration = (SeekBar) content.findViewById(ResHelper.getViewId("sbVibrationTime"));
		StyleApplier.styleSeekBarWithContext(getContext(), sbVibration, "SeekBarStyle");
		sbVibration.setMax(300);
		// Set before the listener is attached, so the saved value is shown as it is, without
		// snapping to 10 ms.
		sbVibration.setProgress(savedVibration);
		sbVibration.setOnSeekBarChangeListener(new VibrationSeekListener(this, tvValue));
		
		setCancelable(true);
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(ResHelper.getStringId("preference_vibration"));
		builder.setCustomView(content);
		builder.setPositiveButton(ResHelper.getStringId("fade_close"), new VibrationSaveListener(this, sbVibration));
		
		return builder.create();
	}
}
