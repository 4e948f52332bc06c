/*
 * Squares the album cover after layout by setting its width to its height, first checking the weak
 * reference, the view and its layout params for null, so a collected or detached view is skipped.
 */
package com.quarovex.lockscreen;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class CoverLayoutRunnable implements Runnable {
	final CoverShowRunnable showRunnable;

	CoverLayoutRunnable(CoverShowRunnable showRunnable) {
		super();
		this.showRunnable = showRunnable;
	}

	@Override
	public void run() {
		String s = showRunnable.coverLoader.LOG_TAG;
		if (showRunnable.coverLoader.albumCoverWR != null) {
			ImageView imageView = (ImageView) showRunnable.coverLoader.albumCoverWR.get();
			if (imageView != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				if (lp != null) {
					lp.width = imageView.getHeight();
					imageView.setLayoutParams(lp);
				}
			}
		}
	}
}
