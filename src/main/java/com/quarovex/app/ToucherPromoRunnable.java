/*
 * Shows the promo dialog through the activity's support fragment manager under a fixed tag. Any
 * exception is printed and then ignored.
 */
package com.quarovex.app;

import android.support.v4.app.FragmentManager;

import com.quarovex.dialogs.ToucherPromoDialog;

class ToucherPromoRunnable implements Runnable {

	final ActivityMain activity;
	
	ToucherPromoRunnable(ActivityMain activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try{
			FragmentManager fm = activity.getSupportFragmentManager();
    		final ToucherPromoDialog fragment = new ToucherPromoDialog();
			fragment.show(fm, "fragment_dialog_toucher_promo");
		} catch (Exception e){e.printStackTrace();}
	}
}
