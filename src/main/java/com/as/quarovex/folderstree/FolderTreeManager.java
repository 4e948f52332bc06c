/*
 * Keeps each node in a map from id to a Node holding its parent, ordered children, expanded flag
 * and has-children mark, plus an ordered list of roots. The visible list is rebuilt on every
 * request by a depth-first walk from the roots that goes into expanded nodes only. Every change
 * notifies the registered observers, which is how the folder adapter learns to redraw.
 */
package com.as.quarovex.folderstree;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory folder tree: nodes keyed by path, children in insertion order. A node may be marked as
 * having children before they are loaded; such a node is "removable" until they are. Observers are
 * not saved with the tree.
 */
public class FolderTreeManager implements TreeAdapter {

	static class Node implements Serializable {
		Object parent;
		ArrayList children = new ArrayList();
		boolean expanded;
		boolean hasChildren;
	}

	private final HashMap<Object, Node> nodes = new HashMap<Object, Node>();
	private final ArrayList roots = new ArrayList();
	/**
	 * Always read through observers(), which creates the list on first use.
	 */
	private transient ArrayList<DataSetObserver> observers;

	private ArrayList<DataSetObserver> observers() {
		if (observers == null) observers = new ArrayList<DataSetObserver>();
		return observers;
	}

	private void changed() {
		// Iterates over a copy, so an observer may register or unregister during notification
		// without a ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers())) observer.onChanged();
	}

	private List siblings(Object parent) {
		// A null parent means the root list; an unknown parent would throw NullPointerException,
		// so callers check for the node first.
		return parent == null ? roots : nodes.get(parent).children;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers().add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers().remove(observer);
	}

	public int getCount() {
		return nodes.size();
	}

	private int level(Object id) {
		int level = 0;
		// Counts ancestors: a root is level 0 and its child is level 1.
		for (Object p = nodes.get(id).parent; p != null; p = nodes.get(p).parent) level++;
		return level;
	}

	private boolean visible(Object id) {
		// Visible only when every ancestor is expanded, so roots are always visible.
		for (Object p = nodes.get(id).parent; p != null; p = nodes.get(p).parent) {
			if (!nodes.get(p).expanded) return false;
		}
		return true;
	}

	public TreeNodeInfo getNodeInfo(Object id) {
		Node node = nodes.get(id);
		// A node reports children if any are loaded or if it is only marked as having them.
		return new TreeNodeInfo(id, level(id), !node.children.isEmpty() || node.hasChildren, visible(id), node.expanded, true);
	}

	/** Adds id under parent (null for a root), after the sibling related, or last when related is null. */
	public void addNode(Object id, Object parent, Object related) {
		// Duplicate ids and unknown parents are ignored without notifying observers.
		if (nodes.containsKey(id) || (parent != null && !nodes.containsKey(parent))) return;
		Node node = new Node();
		node.parent = parent;
		nodes.put(id, node);
		List list = siblings(parent);
		int at = related == null ? -1 : list.indexOf(related);
		// e.g. siblings [a, b, c] with related b give [a, b, id, c]; a related id not found among
		// them appends at the end.
		list.add(at < 0 ? list.size() : at + 1, id);
		changed();
	}

	public void setExpanded(Object id, boolean expanded) {
		Node node = nodes.get(id);
		if (node == null) return;
		node.expanded = expanded;
		changed();
	}

	public void toggleExpansion(Object id) {
		Node node = nodes.get(id);
		if (node != null) setExpanded(id, !node.expanded);
	}

	/** True while the node is marked as having children that are not loaded yet. */
	public boolean isRemovable(Object id) {
		Node node = nodes.get(id);
		return node != null && node.hasChildren && node.children.isEmpty();
	}

	/** Drops the not-yet-loaded children mark; the node itself stays. */
	public void remove(Object id) {
		Node node = nodes.get(id);
		if (node == null) return;
		// Only the mark is cleared; loaded children stay, so a node that has them still reports
		// children.
		node.hasChildren = false;
		changed();
	}

	/** Called on the roots once their children are loaded (and before they are expanded): the node stays, no longer removable. */
	public void removeNode(Object id) {
		remove(id);
	}

	public void setHasChildren(Object id, boolean hasChildren) {
		Node node = nodes.get(id);
		if (node == null) return;
		node.hasChildren = hasChildren;
		changed();
	}

	public boolean containsNode(Object id) {
		return contains(id);
	}

	public void expandNode(Object id) {
		setExpanded(id, true);
	}

	private void addVisible(List from, List out) {
		for (Object id : from) {
			out.add(id);
			Node node = nodes.get(id);
			// A collapsed node still adds itself but none of its descendants.
			if (node.expanded) addVisible(node.children, out);
		}
	}

	public List getVisibleItems() {
		ArrayList out = new ArrayList();
		addVisible(roots, out);
		return out;
	}

	public List getChildren(Object id) {
		// Unknown ids get an empty list and null gets the roots; returning a copy keeps callers
		// from editing the tree's own lists.
		if (id != null && !nodes.containsKey(id)) return new ArrayList();
		return new ArrayList(siblings(id));
	}

	public void clear() {
		nodes.clear();
		roots.clear();
		changed();
	}

	public Object getParent(Object id) {
		Node node = nodes.get(id);
		return node == null ? null : node.parent;
	}

	public boolean contains(Object id) {
		return nodes.containsKey(id);
	}

	public int indexOf(Object id) {
		// Rebuilds the visible list, so each call walks the whole expanded tree.
		return getVisibleItems().indexOf(id);
	}
}
