/*
 * Task to post that hides the top bar's glow image, reaching the activity through the touch
 * listener that owns it.
 */
package com.as.quarovex.folderstree;

import android.view.View;

class HideViewRunnable implements Runnable {
	final TreeViewListDemo.TopBarTouchListener owner;
	
	HideViewRunnable(TreeViewListDemo.TopBarTouchListener listener) {
		owner = listener;
	}

	public void run() {
		owner.demo.topBarGlow.setVisibility(View.INVISIBLE);
	}
}
