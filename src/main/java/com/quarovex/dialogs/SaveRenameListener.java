/*
 * OK handler for the rename dialog; saveTurnName checks the input and saves the name or shows a
 * toast.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class SaveRenameListener  implements DialogInterface.OnClickListener { final RenameTurnDialog dialog ; SaveRenameListener(RenameTurnDialog dialog) { this.dialog = dialog;  }
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		 this.dialog.saveTurnName();
	 }
 }
