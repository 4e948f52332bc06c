/*
 * View click listener that only dismisses the given ShopItemsDialog; setDismissListener puts it on
 * the positive button.
 */
package com.quarovex.dialogs;

import android.view.View;

class ButtonClickListener implements android.view.View.OnClickListener {
	
	final ShopItemsDialog dialog;

	ButtonClickListener(ShopItemsDialog shopitemsdialog) {
		super();
		dialog = shopitemsdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
