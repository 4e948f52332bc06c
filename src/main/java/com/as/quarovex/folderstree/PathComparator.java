/*
 * Sorts path entries stored as string arrays by their first element; compare casts both arguments
 * to String[] and delegates.
 */
package com.as.quarovex.folderstree;

import java.util.Comparator;

class PathComparator implements Comparator {
	final TreeViewListDemo demo;
	
	PathComparator(TreeViewListDemo activity) {
		demo = activity;
	}

	public int compareFirstElement(String[] first, String[] second) {
		String firstPath = first[0];
		String secondPath = second[0];
		int none = 0;
		int result;
		if (firstPath == null) {
			result = none;
			if (secondPath != null) {
				result = -1;
			}
		} else if (secondPath == null) {
			result = none;
			if (firstPath != null) {
				result = -1;
			}
		} else {
			// When both paths are present, plain String order applies, e.g. "/a/x" sorts before
			// "/b".
			result = firstPath.compareTo(secondPath);
		}

		return result;
	}

	public int compare(Object first, Object second) {
		return this.compareFirstElement((String[]) first, (String[]) second);
	}
}
