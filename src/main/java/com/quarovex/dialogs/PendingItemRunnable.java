/*
 * Registered as the billing ready callback. It completes a purchase that was tapped before billing
 * was ready, then sets billingReady so later taps buy at once.
 */
package com.quarovex.dialogs;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.items.ItemLists;

class PendingItemRunnable implements Runnable {
	
	final ShopItemsDialog dialog;

	PendingItemRunnable(ShopItemsDialog shopitemsdialog) {
		super();
		dialog = shopitemsdialog;
	}

	@Override
	public void run() {
		if( dialog.pendingPurchase ) {
			if( !dialog.startServiceExit() ) {
				// Additional rows are stored as position + 64, so 66 means additional item 2.
				// Values 0 to 63 mean a main row, and -1 means nothing.
				if( dialog.pendingPosition >= 64 ) {
					ActivityMain.billing.purchase(((ItemLists.ShopItem) ItemLists.additionalItems.get(dialog.pendingPosition - 64)).productId);
				} else if( dialog.pendingPosition >= 0 ) {
					ActivityMain.billing.purchase(((ItemLists.ShopItem) ItemLists.mainItems.get(dialog.pendingPosition)).productId);
				}
			}
			// dismiss can throw IllegalStateException. It is caught so that billingReady is still
			// set below.
			try {
				dialog.dismiss();
			} catch( IllegalStateException illegalstateexception ) {
				illegalstateexception.printStackTrace();
			}
		}
		dialog.billingReady = true;
	}
}
