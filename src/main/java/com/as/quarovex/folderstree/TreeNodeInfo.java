/*
 * Immutable snapshot of one tree node: its id, depth in the tree and flags for children,
 * visibility, expansion and collapsibility. The visible flag has no getter and shows up only in
 * toString.
 */
package com.as.quarovex.folderstree;

public class TreeNodeInfo {
	private final Object nodeId;
	private final int level;
	private final boolean visible;
	private final boolean withChildren;
	private final boolean expanded;
	private final boolean collapsible;

	/**
	 * After level the boolean order is withChildren, visible, expanded, collapsible; the fields
	 * are assigned by name, so swapping two arguments at a call site still compiles.
	 */
	public TreeNodeInfo(Object nodeId,  int level,
			boolean withChildren, boolean visible, boolean expanded, boolean collapsible) {
		this.nodeId = nodeId;
		this.level = level;
		this.visible = visible;
		this.withChildren = withChildren;
		this.expanded = expanded;
		this.collapsible = collapsible;
	}

	public Object getId() {
		return nodeId;
	}

	public boolean isWithChildren() {
		return withChildren;
	}
	
	public boolean isCollapsible() {
		return collapsible;
	}
	public boolean isExpanded() {
		return expanded;
	}
	
	public int getLevel() {
		return level;
	}
	
	@Override
	public String toString() {
		return "TreeNodeInfo [id=" + this.nodeId + ", level=" + this.level + ", withChildren=" + this.withChildren + ", visible=" + this.visible
				+ ", expanded=" + this.expanded + ", collapsible=" + this.collapsible +"]";
	}
}
