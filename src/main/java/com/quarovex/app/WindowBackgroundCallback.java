/*
 * When resources change, resets the activity window background to the drawable that
 * ResHelper.getDrawable resolves from activity.windowBackground.
 */
package com.quarovex.app;

class WindowBackgroundCallback implements ResHelper.ResourceChangeListener {
	final ActivityMain activity;

	WindowBackgroundCallback(ActivityMain activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onChanged() {
		activity.getWindow()
				.setBackgroundDrawable(
						ResHelper.getDrawable(activity.windowBackground));
	}
}
