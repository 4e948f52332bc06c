/*
 * Item click handler that passes the tapped row's view and its tag to the tree view's adapter.
 */
package com.as.quarovex.folderstree;

import android.view.View;
import android.widget.AdapterView;

class TreeItemClickListener implements AdapterView.OnItemClickListener {
	final TreeViewList treeView;
	
	TreeItemClickListener(TreeViewList list) {
		treeView = list;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		treeView.treeAdapter.handleItemClick(view, view.getTag());
	}
}
