package com.quarovex.app;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.as.quarovex.audiolib.TagEditor;

// Posted to the album cover view, obtains the display dimensions
class ArtSizeRunnable implements java.lang.Runnable {
	final ArtLoadTask task;

	ArtSizeRunnable(ArtLoadTask task) {
		this.task = task;
	}

	/**
	 * Reads the default display size through the current activity, so that activity must be set
	 * when this runs.
	 */
	public void run() {
		WindowManager wm = (WindowManager) ActivityMain.currentActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		int res;

		// Picks the smaller side, so on a 1080x1920 portrait screen the art is requested at
		// 1080x1080.
		if (point.x < point.y)
			res = point.x;
		else
			res = point.y;

		// Load the album art as a square of the smaller display side
		TagEditor.getInstance().processImageAsync(ActivityMain.currentActivity, res, res, task.artist,
				task.album, new ArtLoadCallback(this), true);
	}
}
