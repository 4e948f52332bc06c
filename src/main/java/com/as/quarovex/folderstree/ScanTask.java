/*
 * Background job that resets the stored folder list and inserts the selected folders with their
 * modification times. It then refreshes the app-wide folder watcher, creating it first if none
 * exists yet.
 */
package com.as.quarovex.folderstree;

import android.os.AsyncTask;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.FolderWatcher;

import java.util.ArrayList;

class ScanTask extends AsyncTask<Void, Integer, Void> {
	final ArrayList selectedFolders;
	final ArrayList cachedPaths;
	final ScanClickListener owner;
	
	ScanTask(ScanClickListener owner, ArrayList selectedFolders, ArrayList cachedPaths) {
		super();
		this.owner = owner;
		this.selectedFolders = selectedFolders;
		this.cachedPaths = cachedPaths;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The reset runs before the insert, and both run off the main thread.
		owner.demo.settings.resetFolders();
		owner.demo.settings.insertFolders(selectedFolders, cachedPaths);
		// The shared watcher is created here only when no other code has set it.
		if (ActivityMain.folderWatcher == null) {
			ActivityMain.folderWatcher = new FolderWatcher(ActivityMain.appContext);
		}

		ActivityMain.folderWatcher.refresh();
		return null;
	}
}
