/*
 * Handles the "remind later" button of RemindDialog.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

/**
 * Only records the reminder time, which puts off the next reminder.
 */
class RemindLaterClickListener  implements DialogInterface.OnClickListener  { final RemindDialog dialog ; RemindLaterClickListener(RemindDialog dialog) { this.dialog = dialog;  }

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
    {
		// Uses the dialog fragment's activity as the context, so the fragment must still be
		// attached when the button is clicked.
		RemindDialog.saveRemindDate(dialog.getActivity());
    }
}
