/*
 * When resources change, recolors the activity window's status bar and navigation bar from the
 * status_bar_color and navigation_bar_color resources.
 */
package com.quarovex.app;

import android.view.Window;

class StatusBarColorCallback implements ResHelper.ResourceChangeListener {
	final ActivityMain activity;

	StatusBarColorCallback(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		Window window = activity.getWindow();

		window.setStatusBarColor(ResHelper.getColor("status_bar_color"));
		window.setNavigationBarColor(ResHelper.getColor(
				"navigation_bar_color"));
	}
}
