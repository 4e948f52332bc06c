/*
 * Polls every 200 ms until the shared key string has at least 392 characters, keyData is set and
 * keyBytes holds at least 20 bytes. It then builds the shared ItemLists from the key and runs its
 * check once.
 */
package com.quarovex.app;

import android.os.Handler;

import com.as.quarovex.items.ItemLists;

class WaitForDataRunnable implements Runnable {
	final ActivityMain activity;
	final Handler handler;
	
	WaitForDataRunnable(ActivityMain activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if(ActivityMain.encodedKey.length() >= 392 && ActivityMain.keyData != null && ActivityMain.keyBytes.length >= 20){
			ActivityMain.itemLists = new ItemLists(ActivityMain.context, ActivityMain.encodedKey);
			ActivityMain.itemLists.check();
		} else {
			handler.postDelayed(this, 200L);
		}
	}
}
