/*
 * Runs when the popup is dismissed. It restores the "volume_ic" icon on each panel whose loader
 * and icon view both exist, then plays the "popup_dim_screen_out" animation on the view passed in
 * at construction.
 */
package com.quarovex.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ActivityMain activity;
	final View anchorView;
	
	PopupDismissListener(ActivityMain activitymain, View view) {
		activity = activitymain;
		anchorView = view;
	}

	public void onDismiss() {
		// Each panel is checked on its own, so a missing left or right icon does not stop the
		// other from being restored.
		if (activity.rightIconLoader != null && activity.rightVolumeIcon != null) activity.rightIconLoader.applyIcon(activity.rightVolumeIcon, "volume_ic");
		if (activity.leftIconLoader != null && activity.leftVolumeIcon != null) activity.leftIconLoader.applyIcon(activity.leftVolumeIcon, "volume_ic");
		Animation anim_fade_out = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("popup_dim_screen_out"));
		anchorView.startAnimation(anim_fade_out);
	}
}
