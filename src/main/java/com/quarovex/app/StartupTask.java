/*
 * Start-up work run in the background. It refreshes the library only when the
 * "audiolib_search_sort_by" setting is 0 and write-storage permission is granted, and records the
 * outcome in libraryRefreshed. It then loads turns, restores saved state from the bundle, and
 * initialises preferences, resources and playlists before setting initialized. Back on the UI
 * thread, it sends message 17 to the main handler when the playing playlist is missing or empty,
 * and updates the tracks of playlist 1 when that playlist exists.
 */
package com.quarovex.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;

class StartupTask extends AsyncTask<Void, Void, Void> {
	final ActivityMain activity;
	final Bundle args;
	
	StartupTask(ActivityMain activitymain, Bundle bundle) {
		super();
		activity = activitymain;
		args = bundle;
	}

	@Override
	protected Void doInBackground(Void... params) {
		boolean havePerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		
		if (PreferenceCache.getInstance(ActivityMain.instance).getInt("audiolib_search_sort_by", 0) == 0 && havePerm) {
			ActivityMain.libraryRefreshed = true;
			activity.refreshLibrary();
		}
		else {
			ActivityMain.libraryRefreshed = false;
		}
		
		FragmentTurn.loadTurns(activity.getApplicationContext());
		
		activity.loadSavedState(args);
		
		ActivityMain.initPreferences(activity.getApplicationContext());
		ActivityMain.initResources(activity.getApplicationContext());
		ActivityMain.initPlaylists();
		// initialized is set only after every step above has returned on this worker thread.
		ActivityMain.initialized = true;
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		// The checks short-circuit in order, so get and size are never called on a null map or
		// list. No message is sent when mainHandler is null.
		if ((ActivityMain.playlists == null || ActivityMain.playlists.get(ActivityMain.playingTurnId) == null || ActivityMain.playlists.get(ActivityMain.playingTurnId).size() == 0) && ActivityMain.mainHandler != null) {
			Message msg = new Message();
			msg.obj = 17;
			ActivityMain.mainHandler.sendMessage(msg);
		}
		
		// Playlist 1 is updated whether or not message 17 was sent above.
		if (ActivityMain.playlists != null && ActivityMain.playlists.get(1) != null) {
			new PlaylistManager(ActivityMain.instance).updateTracks(ActivityMain.playlists.get(1), true, false, true, null);
		}
	}
}
