/*
 * Checks the library folders at startup. The background step reads the folder list and reports
 * whether the library has any folders. The UI-thread step deletes folders that are missing or
 * empty, notifies the library handler, calls onFoldersChecked and starts a new FolderWatcher. With
 * no folders, or when the background step throws, it calls onNoFolders instead.
 */
package com.quarovex.app;

import android.os.AsyncTask;
import android.os.Message;

import com.as.quarovex.audiolib.FolderWatcher;
import com.as.quarovex.audiolib.MusicDatabase;

import java.io.File;
import java.util.List;

class MediaScanTask extends AsyncTask<Void, Boolean, Boolean> {
	final ActivityMain activity;
	List<String> paths;

	MediaScanTask(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		try {
			paths = MusicDatabase
					.getInstance(ActivityMain.currentActivity).getFolderList();
			return ActivityMain.library.getFolderCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean needScan) {
		try {
			if (needScan) {
				for (String path : paths) {
					File tmp = new File(path);
					String[] entries = tmp.list();
					// A null list() result deletes nothing by itself; only a missing path or a
					// folder with zero entries is deleted.
					if (!tmp.exists() || (entries != null && entries.length == 0)) {
						// Delete entries with missing or empty folders
						MusicDatabase.getInstance(ActivityMain.appContext)
								.deleteFolder(path);
						if (ActivityMain.libraryHandler != null) {
							Message msg = new Message();
							msg.obj = new int[]{11};
							ActivityMain.libraryHandler.sendMessage(msg);
						}
					}
				}

				activity.onFoldersChecked();

				ActivityMain.folderWatcher = new FolderWatcher(ActivityMain.currentActivity);
				ActivityMain.folderWatcher.refresh();
			} else
				activity.onNoFolders();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
