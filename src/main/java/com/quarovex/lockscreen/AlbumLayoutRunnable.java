/*
 * Squares the shared static album cover view by setting its layout width to its current height,
 * which is still 0 if the view has not been laid out.
 */
package com.quarovex.lockscreen;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class AlbumLayoutRunnable implements Runnable {
	final LockScreen lockScreen;

	AlbumLayoutRunnable(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		String s = lockScreen.LOG_TAG;
		ImageView iv = LockScreen.albumCoverIv;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		lp.width = iv.getHeight();
		iv.setLayoutParams(lp);
	}
}
