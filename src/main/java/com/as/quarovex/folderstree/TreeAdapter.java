/*
 * Contract for a serializable tree model keyed by arbitrary node ids. It tracks parent and child
 * links, expansion state, removability and whether a node has children. It exposes the currently
 * visible ids as a flat list indexed like the rows of a list view, and accepts data-set observers.
 */
package com.as.quarovex.folderstree;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

public interface TreeAdapter extends Serializable {
	void registerDataSetObserver(DataSetObserver observer);
	int getCount();
	TreeNodeInfo getNodeInfo(Object id);
	void addNode(Object id, Object parent, Object related);
	void setExpanded(Object id, boolean expanded);
	boolean isRemovable(Object id);
	List getVisibleItems();
	void unregisterDataSetObserver(DataSetObserver observer);
	List getChildren(Object id);
	void clear();
	Object getParent(Object id);
	void toggleExpansion(Object id);
	void remove(Object id);
	boolean contains(Object id);
	int indexOf(Object id);
	void removeNode(Object id);
	void setHasChildren(Object id, boolean hasChildren);
	boolean containsNode(Object id);
	void expandNode(Object id);
}
