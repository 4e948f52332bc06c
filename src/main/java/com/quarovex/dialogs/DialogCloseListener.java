/*
 * DialogInterface button listener that dismisses its ShopItemsDialog; ShopItemsDialog gives it to
 * the builder for the "shop_close" positive button.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class DialogCloseListener implements android.content.DialogInterface.OnClickListener {
	
	final ShopItemsDialog dialog;

	DialogCloseListener(ShopItemsDialog shopitemsdialog) {
		super();
		dialog = shopitemsdialog;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialog.dismiss();
	}
}
