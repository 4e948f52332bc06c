/*
 * Asks a yes/no question about a document in a CustomDialog with a custom content view. Yes
 * dismisses and then calls the registered AskDocumentCallback, and no only dismisses; both button
 * listeners read this fragment's package-private listener field.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.quarovex.app.ResHelper;

public class AskDocumentDialog extends DialogFragment {

	int titleResId = ResHelper.getStringId("dialog_ask_document_head");

	public static interface AskDocumentCallback {
		void proceed();
	}
	
	AskDocumentCallback listener;
	
	/**
	 * Call this before the user can press yes; with no callback set, yes only dismisses.
	 */
	public void setListener(AskDocumentCallback listener) {
		this.listener = listener;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View content = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_ask_document"), null, false);
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		
		builder.setTitle(getString(titleResId));
		builder.setCustomView(content);
		builder.setPositiveButton(ResHelper.getStringId("dialog_ask_document_yes"), new AskDocumentYesListener(this));
		builder.setNegativeButton(ResHelper.getStringId("dialog_ask_document_no"), new AskDocumentNoListener(this));

		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
