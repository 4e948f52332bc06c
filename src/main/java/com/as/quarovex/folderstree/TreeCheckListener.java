/*
 * Reacts to the check box that switches between the two tree adapters. Checked shows the primary
 * adapter and unchecked the secondary one. The choice is stored in hideNoMusic, which the click
 * and scan listeners read to pick the same tree.
 */
package com.as.quarovex.folderstree;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class TreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TreeViewListDemo demo;
	final CheckBox checkBox;
	
	TreeCheckListener(TreeViewListDemo activity, CheckBox box) {
		demo = activity;
		checkBox = box;
	}

		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// If the tree view or either adapter is not ready, the box is flipped back instead, so the
		// flag and the shown tree stay in step.
		if (demo.treeView != null && demo.primaryAdapter != null && demo.secondaryAdapter != null) {
			if (isChecked) {
				demo.treeView.setAdapter(demo.primaryAdapter);
			} else {
				demo.treeView.setAdapter(demo.secondaryAdapter);
			}

			if (demo.treeView != null && demo.itemClickListener != null) {
				// The item click listener is attached again after each adapter swap.
				demo.treeView.setOnItemClickListener(demo.itemClickListener);
			}

			demo.hideNoMusic = isChecked;
		} else {
			// revert the toggle without re-triggering this listener
			checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
			checkBox.setChecked(!isChecked);
			checkBox.setOnCheckedChangeListener(this);
		}

	}
}
