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

		window.setStatusBarColor(ResHelper.getColor2("status_bar_color"));
		window.setNavigationBarColor(ResHelper.getColor2(
				"navigation_bar_color"));
	}
}
