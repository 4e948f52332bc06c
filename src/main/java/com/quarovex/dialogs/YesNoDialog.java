/*
 * Shows a two-button confirmation whose defaults delete a turn: without custom listeners, yes runs
 * DeleteTurnListener for the turn_id argument and no does nothing. The title, message, button
 * texts and both listeners can be replaced through setters, which must run before onCreateDialog
 * reads them. onCreateDialog also sets audioLibrary, which DeleteTurnListener uses.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;

public class YesNoDialog extends DialogFragment {
	MusicDatabase audioLibrary;
	
	int okTextResId = ResHelper.getStringId("alert_dialog_ok");
	
	int cancelTextResId = ResHelper.getStringId("alert_dialog_cancel");
	
	int titleResId = ResHelper.getStringId("dialog_delete_playlist");
	
	/**
	 * -1 means no custom message, so the delete-playlist text with the turn name is shown; any id
	 * above zero replaces it.
	 */
	int messageResId = -1;
	
	public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}
	
	public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}
	
	public void setMessageResId(int resid) {
		messageResId = resid;
	}
	
	public void setTitleResId(int resId) {
		titleResId = resId;
	}
	
	public void setCancelTextResId(int textResId) {
		cancelTextResId = textResId;
	}
	
	public void setOkTextResId(int textResId) {
		okTextResId = textResId;
	}
	
	DialogInterface.OnClickListener positiveListener = null;
	
	DialogInterface.OnClickListener negativeListener = null;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		int turnId;
		if(getArguments() != null) {
			turnId = getArguments().getInt("turn_id");
		} else {
			// Without arguments the turn id is -1, and that is also what a default
			// DeleteTurnListener receives.
			turnId = -1;
		}
		
		audioLibrary = MusicDatabase.getInstance(getActivity());
		
		View content = inflater.inflate(ResHelper.getLayoutId("dialog_yes_no"), null, false);

		FontTextView tvData = (FontTextView) content.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"));
		StyleApplier.bindFontTextView(tvData, "DialogNormalText");
	    if(messageResId <= 0) {
	    	// The turn name fills the format placeholder of the message resource, and the result
	    	// is parsed as HTML so markup in the string is rendered.
	    	tvData.setText(Html.fromHtml(String.format(getResources().getString(ResHelper.getStringId("dialog_delete_playlist_message")), audioLibrary.getTurnName(turnId))));
	    } else {
	    	tvData.setText(messageResId);
	    }
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		
		builder.setTitle(getString(titleResId));
		builder.setCustomView(content);
		// A null listener falls back to the delete action, so showing this dialog without
		// setPositiveListener deletes the turn when yes is pressed.
		builder.setPositiveButton(okTextResId, positiveListener != null ? positiveListener : new DeleteTurnListener(this, turnId));
		builder.setNegativeButton(cancelTextResId, negativeListener != null ? negativeListener : new EmptyClickListener(this));
		
		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
