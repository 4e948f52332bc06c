/*
 * Negative-button handler of the end dialog; it dismisses the fragment it was created with.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class RateLaterClickListener implements DialogInterface.OnClickListener {
	final EndDialogFragment fragment;

	RateLaterClickListener(EndDialogFragment enddialogfragment) {
		fragment = enddialogfragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		fragment.dismiss();
	}

}
