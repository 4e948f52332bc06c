package com.quarovex.app;

import android.os.Handler;
import android.os.Message;

import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.FragmentTurn;

import java.util.ArrayList;

class PlaylistHandlerCallback implements Handler.Callback {
	final ActivityMain activity;

	PlaylistHandlerCallback(ActivityMain activity) {
		this.activity = activity;
	}

	/**
	 * Only message 1 during the initial load starts the playlist; every message is reported as
	 * handled.
	 */
	public boolean handleMessage(Message msg) {
		if (ActivityMain.initialLoadPending
				&& msg.what == 1) {
			// Display the first launch dialog, if necessary
			if (PreferenceCache.getInstance(ActivityMain.currentActivity).getBoolean("quarovex_first_launch", true))
				activity.showFirstLaunchDialog();

			// The song items are copied before the task starts, so later changes to the song items
			// do not affect this load.
			ArrayList paths = ActivityMain.copyItems(ActivityMain.songItems);

			// Creates the first two turns only when they are missing, so an existing turn is never
			// duplicated.
			if (FragmentTurn.indexOfTurn(0) < 0)
				FragmentTurn.plInfos.add(0, new FragmentTurn.PlInfo(6, 17, 0, ActivityMain.currentActivity));
			if (FragmentTurn.indexOfTurn(1) < 0)
				FragmentTurn.plInfos.add(1, new FragmentTurn.PlInfo(1, 16, 1, ActivityMain.currentActivity));

			// Plays the paths into turn 0 with the same type 6 and subtype 17 used when that turn
			// was created.
			PlayTracksTask task = new PlayTracksTask(
					-1, ActivityMain.currentActivity, 0, 6, 17,
					false);
			task.setOnDoneListener(new PlaylistLoadCallback(this));
			task.execute(new ArrayList[]{paths});
		}

		return true;
	}
	
	
}
