/*
 * Click handler that closes the activity by calling its finish.
 */
package com.as.quarovex.folderstree;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final TreeViewListDemo demo;
	
	FinishClickListener(TreeViewListDemo activity) {
		demo = activity;
	}

	public void onClick(View view) {
		demo.finish();
	}
}
