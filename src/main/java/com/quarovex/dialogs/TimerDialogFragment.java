/*
 * A dialog for setting the sleep timer. onCreateDialog reads the last duration and mode from
 * ActivityMain.playerService, puts them on the hour and minute wheels and radio buttons, and shows
 * the time still left. The +N buttons and the dialog buttons both act through the service and then
 * redraw the remaining time. Every service call is skipped when the service is null, and any
 * RemoteException is only printed.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioButton;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.CyclicNumberAdapter;
import com.quarovex.app.FontTextView;
import com.quarovex.app.NumberPicker;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

/**
 * Sleep timer: hour and minute wheels, what to do at the end (start or stop playing), +1/5/10/15
 * minute buttons for a running timer; start hands the time to the service, stop clears it.
 */
public class TimerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private RadioButton startRadio;
	private FontTextView secondsText;

	/**
	 * Builds the values 0 to count-1. For example, numbers(3) gives {0, 1, 2}.
	 */
	private static Integer[] numbers(int count) {
		Integer[] items = new Integer[count];
		for (int i = 0; i < count; i++)
			items[i] = i;
		return items;
	}

	/** The middle of the three visible cells is the chosen number. */
	private static int value(NumberPicker picker) {
		// For example, if the first visible position is 9, the chosen item is the one at 10.
		return (Integer) picker.getAdapter().getItem(picker.getFirstVisiblePosition() + 1);
	}

	private void setUpPicker(NumberPicker picker, int count, int value) {
		CyclicNumberAdapter adapter = new CyclicNumberAdapter(getActivity(), true, ResHelper.getLayoutId("number_picker_item"), numbers(count));
		picker.setAdapter(adapter);
		// Selecting one position before midOffset + value puts value in the middle cell that
		// value() reads.
		picker.setSelection(adapter.midOffset + value - 1);
	}

	/** Shows the time left of a running timer, or nothing. */
	private void showTimeLeft() {
		// -1 stands for no running timer, which leaves the label empty.
		long left = -1;
		try {
			// getTimerTime is treated as an end time in milliseconds. For example, 3,725,000 ms
			// ahead gives 3725 s, which shows as "1:02:05".
			if (ActivityMain.playerService != null)
				left = (ActivityMain.playerService.getTimerTime() - System.currentTimeMillis()) / 1000;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		secondsText.setText(left > 0 ? String.format("%d:%02d:%02d", left / 3600, left / 60 % 60, left % 60) : "");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View layout = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_timer"), null, false);
		hourPicker = (NumberPicker) layout.findViewById(ResHelper.getViewId("timer_hour_picker"));
		minutePicker = (NumberPicker) layout.findViewById(ResHelper.getViewId("timer_minute_picker"));
		startRadio = (RadioButton) layout.findViewById(ResHelper.getViewId("timer_start"));
		RadioButton stopRadio = (RadioButton) layout.findViewById(ResHelper.getViewId("timer_stop"));
		secondsText = (FontTextView) layout.findViewById(ResHelper.getViewId("timer_seconds"));
		StyleApplier.bindFontTextView(secondsText, "DialogTimerSecondsText");
		int last = 0;
		boolean play = false;
		try {
			if (ActivityMain.playerService != null) {
				// A negative last duration is clamped to 0, so both wheels start at zero.
				last = Math.max(0, ActivityMain.playerService.getTimerLast());
				play = ActivityMain.playerService.isTimerPlay();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// For example, a last duration of 5400 s sets the hour wheel to 1 and the minute wheel to
		// 30.
		setUpPicker(hourPicker, 24, last / 3600 % 24);
		setUpPicker(minutePicker, 60, last / 60 % 60);
		startRadio.setChecked(play);
		stopRadio.setChecked(!play);
		// Button ids are built from the names timer_plus_1, timer_plus_5, timer_plus_10 and
		// timer_plus_15.
		for (int m : new int[] {1, 5, 10, 15})
			layout.findViewById(ResHelper.getViewId("timer_plus_" + m)).setOnClickListener(this);
		showTimeLeft();
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(ResHelper.getStringId("dialog_timer_title"));
		builder.setCustomView(layout);
		// Both dialog buttons go to onClick(DialogInterface, int), which tells them apart by
		// which.
		builder.setPositiveButton(ResHelper.getStringId("timer_do_starting"), this);
		builder.setNegativeButton(ResHelper.getStringId("timer_do_stopping"), this);
		return builder.create();
	}

	/** A +N button adds N minutes to the running timer. */
	@Override
	public void onClick(View v) {
		// minutes stays 0 if no id matches, and 0 seconds is still sent to the service.
		int minutes = 0;
		for (int m : new int[] {1, 5, 10, 15})
			if (v.getId() == ResHelper.getViewId("timer_plus_" + m))
				minutes = m;
		try {
			if (ActivityMain.playerService != null)
				ActivityMain.playerService.setSleepTimer(minutes * 60);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		showTimeLeft();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no service the dialog simply closes, and nothing is started or cleared.
		if (ActivityMain.playerService == null)
			return;
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// For example, 1 hour and 30 minutes gives 5400 s. A total of 0 starts nothing.
				int seconds = value(hourPicker) * 3600 + value(minutePicker) * 60;
				if (seconds > 0)
					ActivityMain.playerService.startSleepTimer(seconds, startRadio.isChecked());
			} else {
				// Any button other than the positive one clears the timer.
				ActivityMain.playerService.clearTimer();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
