/*
 * Positive-button handler of the end dialog. It calls TopButtonsPreference.showKnownAppDialog and
 * keeps the fragment it was created for.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

import com.quarovex.preference.TopButtonsPreference;

class ProButtonClickListener implements DialogInterface.OnClickListener {
	final EndDialogFragment fragment;

	ProButtonClickListener(EndDialogFragment enddialogfragment) {
		fragment = enddialogfragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		TopButtonsPreference.showKnownAppDialog();
	}
}
