/*
 * Decides whether scrobble events are forwarded, using an index stored in preferences. The index
 * is read lazily on the first scrobble and cached in the field. setMode updates both the field and
 * the stored value. Only mode 1 forwards events, through ScrobbleBroadcaster.
 */
package com.as.quarovex.scrobbling;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quarovex.app.ResHelper;
import com.quarovex.preference.MediaPreferenceCache;

public class ScrobblerManager {
	Context context;
	static ScrobblerManager instance;
	private int mode = -1;

	public static ScrobblerManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new ScrobblerManager(ctx);
		}
		return instance;
	}

	private ScrobblerManager(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns the stored index, but gives 0 when the package named at that index in the array
	 * resource is not installed. Index 0 skips the check; the local variable shadows the cached
	 * field, which this method does not update.
	 */
	public int getMode() {
		int mode = 0;
		try {
			mode = MediaPreferenceCache.getInstance(context).getInt("scrobbler",0);
			if (mode == 0)
				return mode;
			// verify that the selected scrobbler app is installed
			String[] packagenames = context.getResources().getStringArray(ResHelper.getArrayId("preference_array_scrobbling_package"));
			PackageManager pkg = context.getPackageManager();
			pkg.getApplicationInfo(packagenames[mode], 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
			mode = 0;
		}
		return mode;
	}

	public void setMode(int mode){
		this.mode = mode;
		MediaPreferenceCache.getInstance(context).putInt("scrobbler",mode);
		MediaPreferenceCache.getInstance(context).commit();
	}

	public void scrobble(int type, String artistName, String albumName,
			String trackName, int duration, int progress) {
		// The field starts at -1, so the first scrobble loads the mode. Later calls reuse it until
		// setMode changes it.
		if (mode<0){
			mode = getMode();
		}
		if (mode == 1) {
			// type indexes STATE_CODES, so it must be 0 to 3.
			ScrobbleBroadcaster.getInstance(context).broadcastPlayState(
					ScrobbleBroadcaster.STATE_CODES[type], artistName,
					albumName, trackName, duration);
		}
	}
}
