/*
 * Builds the end dialog: a custom view with a message, an underlined link handled by
 * LiteLinkClickListener, and two buttons wired to ProButtonClickListener and
 * RateLaterClickListener. The message and title resource ids start as the dialog_end strings and
 * can be replaced through the setters before show, as ShowEndDialogTask does.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.quarovex.app.FontTextView;
import com.quarovex.app.PromptScheduler;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class EndDialogFragment extends DialogFragment {

	@Override
	@TargetApi(12)
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Every onCreateDialog call, including a recreation of the fragment, calls block() on the
		// shared PromptScheduler before the view is built.
		PromptScheduler.getInstance(
				getContext()).block();

		android.view.View v = inflater.inflate(
				ResHelper.getLayoutId("dialog_end"),
				null, false);

		// A positive resource id wins. If messageResId is zero or negative, the message field is
		// shown instead, and that field starts as an empty string.
		String messageString = "";
		if (messageResId > 0)
			messageString = getResources().getString(messageResId);
		else
			messageString = message;
		FontTextView dataTV = (FontTextView) v
				.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"));
		
		FontTextView tvLite = (FontTextView) v.findViewById(ResHelper.getViewId("tvLite"));
		
		StyleApplier.bindFontTextView(dataTV, "DialogNormalText");
		StyleApplier.bindFontTextView(tvLite, "AboutSubText");

		SpannableString content = new SpannableString(getString(ResHelper.getStringId("dialog_end_lite_link")));
		// The underline spans the whole link text, from index 0 to its length.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tvLite.setText(content);

		tvLite.setOnClickListener(new LiteLinkClickListener(this));
		
		dataTV.setText(messageString);

		CustomDialog.Builder b = new CustomDialog.Builder(getActivity());
		b.setCancelable(false);
		b.setTitle(titleResId);
		b.setCustomView(v);
		b.setPositiveButton(
				ResHelper.getStringId("dialog_end_pro"),
				new ProButtonClickListener(this));
		b.setNegativeButton(
				ResHelper.getStringId("dialog_please_rate_later"),
				new RateLaterClickListener(this));
		return b.create();
	}

	private boolean dismissAll = false;

	/**
	 * Ignores zero and negative ids and keeps the default message, whereas setTitleResId also
	 * accepts zero.
	 */
	public void setMessageResId(int id) {
		if (id > 0)
			messageResId = id;
	}

	public void setTitleResId(int id) {
		if (id >= 0)
			titleResId = id;
	}

	/**
	 * The defaults are resolved by name through ResHelper when the fragment object is constructed,
	 * before any setter runs.
	 */
	private int messageResId = ResHelper.getStringId("dialog_end_message");
	private String message = "";
	private int titleResId = ResHelper.getStringId("dialog_end_title");

	public void setDismissAll(boolean setting) {
		dismissAll = setting;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
