/*
 * Lazily created singleton that sends play-state broadcasts for an external scrobbling app.
 * broadcastPlayState builds an intent with a fixed action. It labels the intent with this app's
 * name and package and adds the state code and track details. It then sends the intent through the
 * context stored at creation.
 */
package com.as.quarovex.scrobbling;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ScrobbleBroadcaster {
	Context context;
	static ScrobbleBroadcaster instance;
	
	public static ScrobbleBroadcaster getInstance(Context ctx){
		// Only the first caller's context is kept; contexts passed on later calls are ignored.
		if (instance==null){
			instance = new ScrobbleBroadcaster(ctx);
		}
		return instance;
	}
	
	private ScrobbleBroadcaster(Context ctx) {
		context = ctx;
	}

	/**
	 * Maps a scrobble event type to the state value sent; the index must be 0 to 3 or the lookup
	 * throws.
	 */
	public static final int[] STATE_CODES = new int[]{
		0,
		1,
		2,
		3
	};
	
	public void broadcastPlayState(int what, String artistName, String albumName,
			String trackName, int trackMs){
		if (context==null) return; 
		Intent intent = new Intent ("com.adam.aslfms.notify.playstatechanged");
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo( context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// When the package lookup fails, the label "(unknown)" is used instead.
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		enpugniVNastroyki(intent, applicationName, what, artistName, albumName, trackName, trackMs );
		context.sendBroadcast(intent);
	}
	
	/**
	 * Fills the intent extras. The duration arrives in milliseconds and is cut to whole seconds by
	 * integer division, e.g. 215900 becomes 215.
	 */
	private void enpugniVNastroyki(Intent intent, String applicationName, int what, String artistName, String albumName,
			String trackName, int duration) {
		intent.putExtra("app-name", applicationName);
		intent.putExtra("app-package", context.getApplicationInfo().packageName ); 
		intent.putExtra("state", what);
		intent.putExtra("artist", artistName); 
		intent.putExtra("album", albumName);
		intent.putExtra("track", trackName);
		// duration is sent in seconds
		intent.putExtra("duration", duration/1000);
	}
}
