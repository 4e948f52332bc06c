/*
 * Shows the first-launch help dialog once ActivityMain.uiReady is set. It inflates
 * help_dialog_view, fills the header and body text views with themed strings and font styles, and
 * adds a positive button whose FirstLaunchClickListener reports the confirmation back to the
 * activity.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quarovex.dialogs.CustomDialog;
import com.quarovex.preference.PreferenceCache;

class FirstLaunchDialogRunnable implements Runnable {
	final ActivityMain activity;
	final Handler handler;

	FirstLaunchDialogRunnable(ActivityMain activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Reposts itself through the same handler, so the check repeats every 100 ms, with no
		// limit, until the UI is ready.
		if (!ActivityMain.uiReady) {
			handler.postDelayed(this, 100);
			return;
		}

		// The flag is cleared before the dialog is built, so a later quarovex_first_launch check
		// returns false even if the button is never pressed.
		PreferenceCache.getInstance(ActivityMain.currentActivity).putBoolean("quarovex_first_launch", false);
		LayoutInflater i = (LayoutInflater)
				ActivityMain.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = i.inflate(ResHelper.getLayoutId("help_dialog_view"), null, true);

		FontTextView tv = (FontTextView) view
				.findViewById(ResHelper.getViewId("header_tv"));
		tv.setText(
				activity.getResources().getString(ResHelper.getStringId("first_launch_title")));
		StyleApplier.bindFontTextView(tv, "DialogHelpHeadText");

		FontTextView tv2 = (FontTextView) view
				.findViewById(ResHelper.getViewId("help_text_tv"));
		tv2.setText(
				activity.getResources().getString(ResHelper.getStringId("first_launch_text")));
		StyleApplier.bindFontTextView(tv2, "DialogNormalText");

		// Button text and click listener
		CustomDialog.Builder dialog = new CustomDialog.Builder(
				ActivityMain.currentActivity).setShowHeader(false).setCustomView(view);

		dialog.setPositiveButton(
				activity.getResources().getString(ResHelper.getStringId("first_launch_ok")),
				new FirstLaunchClickListener(this));

		CustomDialog d = dialog.create();
		d.show();
	}
}
