/*
 * Runs in the background. It reads the stored "lm_date" value as seconds, turns it into a Date,
 * and passes that Date with each folder from the music database to checkFolderModified.
 * Afterwards, on the UI thread, it starts a media scan with a dialog if the activity's needsRescan
 * flag is set.
 */
package com.quarovex.app;

import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.quarovex.preference.PreferenceCache;

import java.util.Date;

class LoadModifiedFilesTask extends AsyncTask<Void, Void, Boolean> {
	final ActivityMain activity;

	LoadModifiedFilesTask(ActivityMain activitymain) {
		super();
		activity = activitymain;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		MusicDatabase mdb = MusicDatabase.getInstance(ActivityMain.instance);
		activity.preferences = PreferenceCache.getInstance(ActivityMain.instance);
		long last_modified_date1 = activity.preferences.getLong("lm_date", 0L);
		// The preference holds seconds and Date expects milliseconds, hence the factor of 1000.
		// The default of 0 gives the epoch.
		Date max = new Date(last_modified_date1*1000L);
		
		String tx = "pref = " + max;
		
		Cursor cur = mdb.getFoldersCursor();
		if (cur != null) {
			while (cur.moveToNext()) {
				// The folder path is taken from column 1 of the folders cursor.
				String folder = cur.getString(1);
				activity.checkFolderModified(folder, max);
			}
			
			cur.close();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Boolean value) {
		// needsRescan is read only after every folder has been checked, because onPostExecute
		// follows doInBackground.
		if (activity.needsRescan) {
			MediaScanner ms = new MediaScanner(ActivityMain.instance);
			ms.startScanWithDialog((FragmentActivity)ActivityMain.instance, 5);
		}
	}
}
