/*
 * Click handler that makes a tap act like the back key by calling the activity's back handling.
 */
package com.as.quarovex.folderstree;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final TreeViewListDemo demo;
	
	BackClickListener(TreeViewListDemo activity) {
		demo = activity;
	}

	public void onClick(View view) {
		demo.onBackPressed();
	}
}
