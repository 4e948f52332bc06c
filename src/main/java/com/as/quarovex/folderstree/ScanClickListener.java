/*
 * Starts a folder scan from the paths checked in the active tree adapter. Each path loses its
 * trailing slash and is kept if it passes a version-dependent check. Its modification time is kept
 * alongside it. A background ScanTask gets both lists, the activity opens the selection, and the
 * main screen's handler, if set, receives message code 11.
 */
package com.as.quarovex.folderstree;

import android.os.Build;
import android.os.Message;
import android.view.View;

import com.quarovex.app.ActivityMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

class ScanClickListener implements View.OnClickListener {
	final TreeViewListDemo demo;
	
	ScanClickListener(TreeViewListDemo activity) {
		demo = activity;
	}

	public void onClick(View view) {
		try {
			final ArrayList selectedFolders = new ArrayList();
			final ArrayList cachedPaths = new ArrayList();
			Set checkedPaths;
			// The adapter is chosen by the same hideNoMusic flag that picks the displayed tree, so
			// the checked set matches what the user sees.
			if (demo.hideNoMusic) {
				checkedPaths = demo.primaryAdapter.getCheckedPaths();
			} else {
				checkedPaths = demo.secondaryAdapter.getCheckedPaths();
			}

			Iterator checkedPathsIterator = checkedPaths.iterator();

			while (checkedPathsIterator.hasNext()) {
				String checkedPath = (String) checkedPathsIterator.next();
				String tag = TreeViewListDemo.TAG;
				String folderPath = "" + checkedPath;
				// strip a trailing slash
				if (checkedPath.lastIndexOf("/") == checkedPath.length() - 1) {
					// e.g. "/sdcard/Music/" becomes "/sdcard/Music"; a path with no trailing slash
					// is left as is.
					checkedPath = checkedPath.substring(0, checkedPath.length() - 1);
				}

				try {
					File file = new File(checkedPath);
					// On API 19 and later every path is kept without checking it. Below that, only
					// non-empty paths that exist and can be read are kept. Both lists grow
					// together, so index i of one matches index i of the other.
					if (Build.VERSION.SDK_INT >= 19 || checkedPath.length() > 0 && file.exists() && file.canRead()) {
						selectedFolders.add(checkedPath);
						// lastModified returns 0 when the file is absent, which can happen on API
						// 19 and later where existence is not checked.
						cachedPaths.add(file.lastModified());
					}
				} catch (Exception exception) {
				}
			}

			new ScanTask(this, selectedFolders, cachedPaths).execute(new Void[0]);
			demo.openSelectedFolders(selectedFolders);
			if (ActivityMain.mainHandler != null) {
				Message message = new Message();
				message.obj = new int[] { 11 };
				ActivityMain.mainHandler.sendMessage(message);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
