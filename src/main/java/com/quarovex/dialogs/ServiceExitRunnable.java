/*
 * Checks every 100 ms through ShopItemsDialog.exitHandler until
 * TopButtonsPreference.isKnownAppRunning() is true. It then writes a service-exited flag to
 * PreferenceCache, shuts ActivityMain down, finishes it, and clears both static fields.
 */
package com.quarovex.dialogs;

import com.quarovex.app.ActivityMain;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.preference.TopButtonsPreference;

class ServiceExitRunnable implements Runnable {
	
	final ShopItemsDialog dialog;

	ServiceExitRunnable(ShopItemsDialog shopitemsdialog) {
		super();
		dialog = shopitemsdialog;
	}

	@Override
	public void run() {
		if( TopButtonsPreference.isKnownAppRunning() ) {
			PreferenceCache preferencecache = PreferenceCache.getInstance(ActivityMain.instance);
			preferencecache.putBoolean("com.as.quarovex.action.service_exited", true);
			preferencecache.commit();
			ActivityMain.shutdown();
			ActivityMain.instance.finish();
			ShopItemsDialog.exitRunnable = null;
			ShopItemsDialog.exitHandler = null;
		} else if( ShopItemsDialog.exitHandler != null ) {
			// It reposts itself only while exitHandler is non-null, so cancelExitTimer stops the
			// loop.
			ShopItemsDialog.exitHandler.postDelayed(this, 100L);
		}
	}
}
