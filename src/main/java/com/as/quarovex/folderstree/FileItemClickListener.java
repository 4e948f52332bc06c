/*
 * Handles a tap on a tree row. It looks up the row's path in whichever tree manager hideNoMusic
 * selects. The first time a folder is opened, it loads that folder's subfolders from disk. It then
 * always passes the click on to the tree view.
 */
package com.as.quarovex.folderstree;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final TreeViewListDemo demo;
	
	FileItemClickListener(TreeViewListDemo activity) {
		demo = activity;
	}

	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		File file;
		String path;
		// hideNoMusic picks which manager the position refers to; it matches the adapter shown by
		// the tree view.
		if (demo.hideNoMusic) {
			path = (String) demo.primaryManager.getVisibleItems().get(pos);
			file = new File(path);
			// Children are loaded only for a node that has none yet and that the manager marks
			// removable. Before the manager's remove is called and the view redrawn, subfolders
			// are read from disk if the path still exists.
			if (demo.primaryManager.getChildren(path).isEmpty() && demo.primaryManager.isRemovable(path)) {
				if (file != null && file.exists()) {
					demo.addChildren(file);
				}

				demo.primaryManager.remove(path);
				demo.treeView.invalidate();
			}
		} else {
			path = (String) demo.secondaryManager.getVisibleItems().get(pos);
			file = new File(path);
			if (demo.secondaryManager.getChildren(path).isEmpty() && demo.secondaryManager.isRemovable(path)) {
				if (file != null && file.exists()) {
					demo.addChildren(file);
				}

				demo.secondaryManager.remove(path);
				demo.treeView.invalidate();
			}
		}

		// Runs on every tap, after any loading above.
		demo.treeView.handleItemClick(view, view.getTag());
	}
}
