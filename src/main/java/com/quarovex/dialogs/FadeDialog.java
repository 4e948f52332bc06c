/*
 * Shows the fade settings: fade-on-pause, crossfade on/off, crossfade length with an optional 10x
 * factor, and manual crossfade length. onCreateDialog inflates and styles the controls, loads
 * their state from the player service, then attaches one listener per control. The listeners read
 * the seek bars, 10x box and 10x labels through this fragment's fields and push each change back
 * to the service.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class FadeDialog extends DialogFragment
{
	/**
	 * Shared with the listener classes; assigned in onCreateDialog, which must run before any
	 * listener reads them.
	 */
	SeekBar fadeSeekBar, manualFadeSeekBar;
	CheckBox tenTimesCheck;
	/**
	 * Title and subtitle of the 10x option, dimmed together with the controls when crossfade is
	 * off.
	 */
	FontTextView headerText, subText;

	/**
	 * Replaces the seek bar the listeners read; onCreateDialog assigns the inflated one over it.
	 */
	public void setFadeSeekBar(SeekBar fadeseekbar)
	{
		fadeSeekBar = fadeseekbar;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Dialog onCreateDialog(Bundle bundle)
	{
		LayoutInflater factory = getActivity().getLayoutInflater();
		final View view = factory.inflate(ResHelper.getLayoutId("dialog_fade"), null, false);
		StyleApplier.bindImageView((ImageView) view.findViewById(ResHelper.getViewId("ivDivider")), "list_divider");
		StyleApplier.bindFontTextViews(new FontTextView[]
		{ (FontTextView) view.findViewById(ResHelper.getViewId("tvFade")), (FontTextView) view.findViewById(ResHelper.getViewId("tvCross")),
				(FontTextView) view.findViewById(ResHelper.getViewId("head10x")) }, "DialogCrosfadeCheckBoxText", view);
		StyleApplier.bindFontTextViews(new FontTextView[]
		{ (FontTextView) view.findViewById(ResHelper.getViewId("tvSeekName1")), (FontTextView) view.findViewById(ResHelper.getViewId("tvSeekName2")) },
				"DialogCrosfadeSeekNameText", view);
		StyleApplier.bindFontTextView((FontTextView) view.findViewById(ResHelper.getViewId("sub10x")), "DialogCrosfadeCheckBoxSubText");

		CheckBox cbFadeOnPause = (CheckBox) view.findViewById(ResHelper.getViewId("cbFadeOnPause"));
		StyleApplier.attachCheckBoxStyle(cbFadeOnPause, "checkbox_selector");
		CheckBox cbCrossfade = (CheckBox) view.findViewById(ResHelper.getViewId("cbCrossFade"));
		StyleApplier.attachCheckBoxStyle(cbCrossfade, "checkbox_selector");
		tenTimesCheck = (CheckBox) view.findViewById(ResHelper.getViewId("cb10X"));
		StyleApplier.attachCheckBoxStyle(tenTimesCheck, "checkbox_selector");
		// Unchecked by default; it is checked below only when the stored length needs the 10x
		// factor.
		tenTimesCheck.setChecked(false);

		fadeSeekBar = (SeekBar) view.findViewById(ResHelper.getViewId("sbFadeLength"));
		StyleApplier.styleSeekBarWithContext(getContext(), fadeSeekBar, "SeekBarStyle");
		// Range 0..11 maps to 500..6000 ms in 500 ms steps (progress*500+500); 10x turns this into
		// 5000..60000 ms.
		fadeSeekBar.setMax(11);

		manualFadeSeekBar = (SeekBar) view.findViewById(ResHelper.getViewId("sbManFadeLength"));
		StyleApplier.styleSeekBarWithContext(getContext(), manualFadeSeekBar, "SeekBarStyle");
		// Range 0..20 maps to 0..2000 ms in 100 ms steps, with no 10x factor.
		manualFadeSeekBar.setMax(20);

		FontTextView tvFadeValue = (FontTextView) view.findViewById(ResHelper.getViewId("tvFadeLength"));
		FontTextView tvManFadeValue = (FontTextView) view.findViewById(ResHelper.getViewId("tvManFadeLength"));
		StyleApplier.bindFontTextViews(new FontTextView[]
		{ tvFadeValue, tvManFadeValue }, "DialogCrosfadeSeekValText", view);

		headerText = (FontTextView) view.findViewById(ResHelper.getViewId("head10x"));
		subText = (FontTextView) view.findViewById(ResHelper.getViewId("sub10x"));
		// Without a service, the controls keep their layout defaults and stay enabled.
		if (ActivityMain.playerService != null)
			try
			{
				boolean fadeOnPause = ActivityMain.playerService.isFadePlay();
				boolean crossfade = ActivityMain.playerService.isCrossFade();
				int length = ActivityMain.playerService.getCrossFadeLength();
				int manLength = ActivityMain.playerService.getCrossFadeManualLength();
				// lengths above the seek bar's range were stored with the 10x factor
				if (length > 6000)
				{
					// E.g. 20000 becomes 2000, progress 3, still shown as 20000 ms; the only 10x
					// value not above 6000 is 5000, which reads back as progress 9 without 10x,
					// still 5000 ms.
					length /= 10;
					tenTimesCheck.setChecked(true);
				}
				// Integer division rounds down lengths between steps, e.g. 1700 gives progress 2,
				// shown as 1500 ms; SeekBar clamps values outside 0..11.
				fadeSeekBar.setProgress((length - 500) / 500);
				tvFadeValue.setText(String.format(getResources().getString(ResHelper.getStringId("fade_ms")), (fadeSeekBar.getProgress() * 500 + 500) * (tenTimesCheck.isChecked() ? 10 : 1)));
				// Integer division, e.g. 750 ms gives progress 7, shown as 700 ms.
				manualFadeSeekBar.setProgress((manLength - 0) / 100);
				tvManFadeValue.setText(String.format(getResources().getString(ResHelper.getStringId("fade_ms")), manualFadeSeekBar.getProgress() * 100 + 0));
				cbFadeOnPause.setChecked(fadeOnPause);
				cbCrossfade.setChecked(crossfade);
				fadeSeekBar.setEnabled(crossfade);
				manualFadeSeekBar.setEnabled(crossfade);
				tenTimesCheck.setEnabled(crossfade);
				tvManFadeValue.setAlpha(crossfade ? 1.0F : 0.5F);
				tvFadeValue.setAlpha(crossfade ? 1.0F : 0.5F);
				tenTimesCheck.setAlpha(crossfade ? 1.0F : 0.5F);
				headerText.setAlpha(crossfade ? 1.0F : 0.5F);
				subText.setAlpha(crossfade ? 1.0F : 0.5F);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				ActivityMain.onServiceError();
			}
		// Listeners are attached only after the initial values are set, so those setChecked and
		// setProgress calls send nothing to the service.
		tenTimesCheck.setOnCheckedChangeListener(new CrossFadeCheckListener(this, tvFadeValue, cbCrossfade));

		cbFadeOnPause.setOnCheckedChangeListener(new FadeToggleListener(this));

		cbCrossfade.setOnCheckedChangeListener(new CrossFadeToggleListener(this, tvManFadeValue, tvFadeValue));

		fadeSeekBar.setOnSeekBarChangeListener(new FadeLengthSeekListener(this, tvFadeValue, cbCrossfade));
		manualFadeSeekBar.setOnSeekBarChangeListener(new ManualFadeSeekListener(this, tvManFadeValue));
		// This is the DialogFragment's own flag, separate from CustomDialog.Builder.cancelable.
		setCancelable(true);
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(ResHelper.getStringId("fade_head"));
		builder.setCustomView(view);
		builder.setPositiveButton(ResHelper.getStringId("fade_close"), new FadeCloseListener(this));
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface)
	{
		super.onDismiss(dialoginterface);
	}
}
