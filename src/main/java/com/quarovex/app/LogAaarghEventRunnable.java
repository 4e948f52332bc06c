/*
 * Sends one Flurry analytics event named aaargh. It carries two parameters, one for each
 * constructor flag, recorded as Installed when the flag is true and Clean when it is false.
 */
package com.quarovex.app;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

class LogAaarghEventRunnable implements Runnable {
	final ActivityMain activity;
	final boolean freeUser;
	final boolean fortunateUser;
	
	LogAaarghEventRunnable(ActivityMain activity, boolean freeUser, boolean fortunateUser) {
		this.activity = activity;
		this.freeUser = freeUser;
		this.fortunateUser = fortunateUser;
	}
	
	@Override
	public void run() {
		Map<String, String> artistParams = new HashMap<String, String>();
		if(freeUser)
			artistParams.put("aaargh_free_user", "Installed");
		else
			artistParams.put("aaargh_free_user", "Clean");
		if(fortunateUser)
			artistParams.put("aaargh_fortunate_user", "Installed");
		else
			artistParams.put("aaargh_fortunate_user", "Clean");		
		FlurryAgent.logEvent("aaargh", artistParams);
	}
}
