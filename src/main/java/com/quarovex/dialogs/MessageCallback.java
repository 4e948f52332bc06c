/*
 * Handles messages sent to ActivityMain.shopHandler while the shop dialog exists. Codes 3 and 4
 * both rebuild the two ItemsAdapters from ItemLists and attach them again. Code 4 also unlocks a
 * shown dialog by making it cancelable and setting its positive button to dismiss only. Every
 * message, whatever its code, ends by setting the additional list's alpha from billing readiness.
 */
package com.quarovex.dialogs;

import android.os.Handler;
import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.as.quarovex.items.ItemLists;
import com.as.quarovex.items.ItemsAdapter;

class MessageCallback implements android.os.Handler.Callback {
	
	final ShopItemsDialog dialog;

	MessageCallback(ShopItemsDialog shopitemsdialog) {
		super();
		dialog = shopitemsdialog;
	}

	@Override
	public boolean handleMessage(Message message) {
		boolean result = true;
		// message.obj must be an int[] with at least one element, otherwise the cast or the index
		// throws.
		int aint[] = (int[]) message.obj;
		switch( aint[0] ) {
		case 3:
			// onListsRefreshing and onItemsShown have empty bodies in ShopItemsDialog.
			dialog.onListsRefreshing();
			dialog.mainAdapter = new ItemsAdapter(dialog.getActivity(), ItemLists.mainItems, ResHelper.getLayoutId("dialog_items_item"));
			dialog.additionalAdapter = new ItemsAdapter(dialog.getActivity(), ItemLists.additionalItems, ResHelper.getLayoutId("dialog_items_item"));
			dialog.mainList.setAdapter(dialog.mainAdapter);
			dialog.additionalList.setAdapter(dialog.additionalAdapter);
			break;
		case 4:
			dialog.onItemsShown();
			if( dialog.isShown() ) {
				// Undoes the lock that onCreateDialog applies when the expiry has passed.
				dialog.setCancelable(true);
				dialog.setDismissListener();
			}
			dialog.mainAdapter = new ItemsAdapter(dialog.getActivity(), ItemLists.mainItems, ResHelper.getLayoutId("dialog_items_item"));
			dialog.additionalAdapter = new ItemsAdapter(dialog.getActivity(), ItemLists.additionalItems, ResHelper.getLayoutId("dialog_items_item"));
			dialog.mainList.setAdapter(dialog.mainAdapter);
			dialog.additionalList.setAdapter(dialog.additionalAdapter);
			break;
		}
		if( !ActivityMain.billing.isReady() ) {
			dialog.additionalList.setAlpha(.5F);
		} else {
			dialog.additionalList.setAlpha(1.0F);
		}
		// Returning true tells the Handler the message was handled.
		return result;
	}
}
