/*
 * Holds the collapsible flag and pushes it into the tree adapter both when an adapter is set and
 * whenever the flag changes, so the flag can be set before or after the adapter.
 */
package com.as.quarovex.folderstree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.view.View;

/**
 * List view of a folder tree; a row click goes to the tree adapter.
 */
public class TreeViewList extends ListView {
	FolderNameResolver treeAdapter;
	boolean collapsible = true;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FolderNameResolver adapter) {
		treeAdapter = adapter;
		adapter.collapsible = collapsible;
		super.setAdapter(adapter);
		// Each setAdapter installs a new click listener bound to this list.
		setOnItemClickListener(new TreeItemClickListener(this));
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null) {
			treeAdapter.collapsible = collapsible;
			treeAdapter.refresh();
		}
	}

	public void handleItemClick(View view, Object id) {
		if (treeAdapter != null) treeAdapter.handleItemClick(view, id);
	}
}
