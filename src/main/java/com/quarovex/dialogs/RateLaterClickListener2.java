package com.quarovex.dialogs;

import android.content.DialogInterface;

/**
 * Only records the reminder time, which puts off the next reminder.
 */
class RateLaterClickListener2  implements DialogInterface.OnClickListener  { final RemindDialog dialog ; RateLaterClickListener2(RemindDialog dialog) { this.dialog = dialog;  }

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
    {
		RemindDialog.saveRemindDate(dialog.getActivity());
    }
}
