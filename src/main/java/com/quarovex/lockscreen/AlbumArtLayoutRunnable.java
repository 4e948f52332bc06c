/*
 * Makes the album art view square by setting its layout width to its height, which is still 0
 * until the view has been laid out.
 */
package com.quarovex.lockscreen;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarovex.app.ResHelper;

class AlbumArtLayoutRunnable implements Runnable {
	final LockScreen lockScreen;

	AlbumArtLayoutRunnable(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		ImageView albumIv = (ImageView) lockScreen.findViewById(ResHelper.getViewId("album_art"));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) albumIv.getLayoutParams();
		lp.width = albumIv.getHeight();
		albumIv.setLayoutParams(lp);
	}
}
