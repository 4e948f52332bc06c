/*
 * Builds a notice dialog with a single OK button from a title string id and a message string id.
 * The setters run before the fragment is shown. onCreateDialog reads the stored ids and registers
 * this object as the button's listener. That makes the onClick below the one place where the
 * caller's listener and action run.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

/**
 * One-button notice. Without setters it shows the thanks texts; OK runs the button listener and
 * the confirm action, when set.
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	/**
	 * Both ids are looked up when the fragment is constructed, so the thanks texts apply until a
	 * setter replaces them.
	 */
	private int messageResId = ResHelper.getStringId("dialog_thanks_message");
	private int titleResId = ResHelper.getStringId("dialog_thanks_title");
	private DialogInterface.OnClickListener buttonListener;
	private Runnable confirmAction;

	public void setMessageResId(int id) {
		// An id of zero or less is ignored. For example, setMessageResId(0) keeps the thanks
		// message.
		if (id > 0)
			messageResId = id;
	}

	public void setTitleResId(int id) {
		if (id > 0)
			titleResId = id;
	}

	public void setButtonListener(DialogInterface.OnClickListener listener) {
		buttonListener = listener;
	}

	public void setConfirmAction(Runnable action) {
		confirmAction = action;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View layout = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_yes_no"), null, false);
		FontTextView tv = (FontTextView) layout.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"));
		StyleApplier.bindFontTextView(tv, "DialogNormalText");
		// The message is resolved here rather than in the setter, so the id must still be valid
		// when the dialog is built.
		tv.setText(getResources().getString(messageResId));
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(titleResId);
		builder.setCustomView(layout);
		// Only a positive button is registered, so onClick runs only for OK.
		builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The listener runs before the action, and each one is skipped when it is null.
		if (buttonListener != null)
			buttonListener.onClick(dialog, which);
		if (confirmAction != null)
			confirmAction.run();
	}
}
