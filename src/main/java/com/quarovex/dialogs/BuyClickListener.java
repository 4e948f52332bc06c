/*
 * Buy button handler for the reminder dialog: opens the known-app dialog, then records the current
 * time as the remind date.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

import com.quarovex.preference.TopButtonsPreference;

class BuyClickListener implements DialogInterface.OnClickListener { final RemindDialog dialog ; BuyClickListener(RemindDialog dialog) { this.dialog = dialog;  }

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
    {   
		TopButtonsPreference.showKnownAppDialog();
		RemindDialog.saveRemindDate(dialog.getActivity());
    }
}
