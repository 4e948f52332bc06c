/*
 * Central entry point for showing and dismissing the app's dialogs. Each public method posts a
 * task to a new Handler, and the task waits until ActivityMain reports it is resumed before it
 * touches fragments, re-posting itself every 200 ms until then. The fields hold the fragment last
 * shown by each task so the matching dismiss method and task can close it. Tasks read and reset
 * these fields directly. They run on the Looper of the thread that called the public method.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.os.Handler;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;

public class DialogManager {

	private Activity activity;

	/**
	 * Optional seek bar that ShowCrossfadeDialogTask hands to a new crossfade dialog, but only
	 * when this is not null.
	 */
	public SeekBar seekBar = null;

	RemindDialog remindDialog = null;
	ConfirmDialogFragment internetDialog = null;
	TimerDialogFragment timerDialog = null;
	FadeDialog crossfadeDialog = null;

	RateDialogFragment rateDialog = null;
	/**
	 * Static, so one end dialog reference is shared by every manager. ShowEndDialogTask sets it,
	 * DismissEndDialogTask clears it, and the thanks tasks dismiss through it.
	 */
	static EndDialogFragment endDialog;

	ConfirmDialogFragment thanksBuyDialog = null;

	public DialogManager(Activity activity) {
		this.activity = activity;
		rateDialog = null;
		thanksBuyDialog = null;
		remindDialog = null;
		internetDialog = null;

	}

	public void showAaarghDialog() {
		// new Handler() binds to the calling thread's Looper, so the caller needs a Looper. The
		// task then runs later from the queue, not inline.
		final Handler h = new Handler();
		h.post(new ShowAaarghDialogTask(this, h));
	}

	public void showEndDialog(final int messageId, final int titleId) {
		final Handler h = new Handler();
		h.post(new ShowEndDialogTask(this, messageId, titleId, h));
	}

	public void showRateDialog(boolean askRate, boolean toastDone) {
		// Short form that passes preset -1, a null body and mail theme 0 unchanged to the
		// RateDialogFragment setters.
		showRateDialog(askRate, toastDone, -1, null, 0);
	}

	public void showRateDialog(final boolean showRemind,
			final boolean toastDone, final int preset, final String body,
			final int mailTheme) {
		final Handler h = new Handler();
		h.post(new ShowRateDialogTask(this, showRemind, toastDone, preset, body, mailTheme, h));
	}

	public void dismissEndDialog() {

		// If no reference is stored, look the dialog up by the tag it was shown under. If that
		// also finds nothing, there is nothing to dismiss and no task is posted.
		if (endDialog == null)
			endDialog = (EndDialogFragment) ActivityMain.fragmentManager
					.findFragmentByTag("tag_end_dialog");
		if (endDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissEndDialogTask(this, h));
		}
	}

	public void showInternetDialog() {
		final Handler h = new Handler();
		h.post(new ShowInternetDialogTask(this, h));
	}

	public void dismissInternetDialog() {

		// Same lookup-then-post pattern as dismissEndDialog, keyed on the internet dialog tag.
		if (internetDialog == null)
			internetDialog = (ConfirmDialogFragment) ActivityMain.fragmentManager
					.findFragmentByTag("tag_internet_dialog");
		if (internetDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissInternetDialogTask(this, h));
		}
	}

	public void showRemindDialog() {
		final Handler h = new Handler();
		h.post(new ShowRemindDialogTask(this, h));
	}

	public void dismissRemindDialog() {

		if (remindDialog == null)
			remindDialog = (RemindDialog) ActivityMain.fragmentManager
					.findFragmentByTag("tag_remind_dialog");
		if (remindDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissRemindDialogTask(this, h));
		}
	}

	public void showTimerDialog() {

		final Handler h = new Handler();
		h.post(new ShowTimerDialogTask(this, h));

	}

	public void dismissTimerDialog() {

		if (timerDialog == null)
			timerDialog = (TimerDialogFragment) ActivityMain.fragmentManager
					.findFragmentByTag("tag_timer_dialog");
		if (timerDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissTimerDialogTask(this, h));
		}
	}

	public void showCrossfadeDialog() {

		final Handler h = new Handler();
		h.post(new ShowCrossfadeDialogTask(this, h));

	}

	public void dismissCrossfadeDialog() {

		if (crossfadeDialog == null)
			crossfadeDialog = (FadeDialog) ActivityMain.fragmentManager
					.findFragmentByTag("tag_crossfade_dialog");
		if (crossfadeDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissCrossfadeDialogTask(this, h));
		}
	}

	public void showThanksBuyDialog() {

		final Handler h = new Handler();
		h.post(new ShowThanksBuyDialogTask(this, h));

	}

	public void dismissThanksBuyDialog() {

		if (thanksBuyDialog == null)
			thanksBuyDialog = (ConfirmDialogFragment) ActivityMain.fragmentManager
					.findFragmentByTag("tag_thanks_buy_dialog");

		if (thanksBuyDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissThanksBuyDialogTask(this, h));
		}
	}

	/**
	 * Its dialog is stored in thanksBuyDialog too. While that field is set, dismissThanksBuyDialog
	 * closes whichever thanks dialog was shown last.
	 */
	public void showThanksDonateDialog() {

		final Handler h = new Handler();
		h.post(new ShowThanksDonateDialogTask(this, h));

	}

	public void showThanksRateDialog() {

		final Handler h = new Handler();
		h.post(new ShowThanksRateDialogTask(this, h));

	}

	/**
	 * Several show tasks call this before showing their own dialog, so it often runs with nothing
	 * open; then only the tag lookup happens.
	 */
	public void dismissRateDialog() {

		if (rateDialog == null)
			rateDialog = (RateDialogFragment) ActivityMain.fragmentManager
					.findFragmentByTag("tag_rate_dialog");
		if (rateDialog != null) {
			final Handler h = new Handler();
			h.post(new DismissRateDialogTask(this, h));
		}
	}

	/**
	 * The pro-only dialogs keep no reference, so this manager has no dismiss method for them.
	 */
	public void showVisProDialog() {
		final Handler h = new Handler();
		h.post(new ShowVisProDialogTask(this, h));
	}

	public void showEqualiserProDialog() {
		final Handler h = new Handler();
		h.post(new ShowEqualiserProDialogTask(this, h));
	}
}
