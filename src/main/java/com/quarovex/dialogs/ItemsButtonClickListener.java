/*
 * Close handler used once the stored expiry has passed. It dismisses the shop dialog, then reports
 * onShopClosed(-1, -1) to ActivityMain.shopListener if one is registered.
 */
package com.quarovex.dialogs;

import android.view.View;

import com.quarovex.app.ActivityMain;

class ItemsButtonClickListener implements android.view.View.OnClickListener {
	
	final ShopItemsDialog dialog;

	ItemsButtonClickListener(ShopItemsDialog shopitemsdialog) {
		super();
		dialog = shopitemsdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if( ActivityMain.shopListener != null ) {
			ActivityMain.shopListener.onShopClosed(-1, -1);
		}
	}

}
