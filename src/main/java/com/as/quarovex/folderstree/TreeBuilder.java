/*
 * Turns a sequence of ids with levels, given in depth order, into parent links by remembering the
 * last added node.
 */
package com.as.quarovex.folderstree;

/**
 * Fills a TreeAdapter: nodes added in order at a level, or as the child of a given node.
 */
public class TreeBuilder {
	private final TreeAdapter manager;
	private Object lastAdded = null;

	public TreeBuilder(TreeAdapter manager) {
		this.manager = manager;
	}

	/** Adds id at level; above level 0 its parent is the last added node one level up. */
	public void addNode(String id, int level) {
		Object parent = null;
		if (level > 0) {
			parent = lastAdded;
			// Climbs from the last node until it reaches one above level; e.g. after a(0), b(1),
			// c(2), adding d at 1 climbs from c to a, so a becomes d's parent.
			while (parent != null && manager.getNodeInfo(parent).getLevel() >= level) {
				parent = manager.getParent(parent);
			}
		}
		manager.addNode(id, parent, null);
		lastAdded = id;
	}

	public void addChild(String parent, String child) {
		manager.addNode(child, parent, null);
		lastAdded = child;
	}
}
