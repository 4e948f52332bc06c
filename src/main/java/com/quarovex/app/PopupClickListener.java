/*
 * Opens the popup menu on click and ignores the menu button of the panel not in use. The
 * isPopupShowing flag blocks a second popup while one is open. Each time a new PopupWindow is
 * created and shown for the current tab, with the visible panel's width as its offset.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.PopupWindow;

class PopupClickListener implements View.OnClickListener {
	final ActivityMain activity;
	
	PopupClickListener(ActivityMain activitymain) {
		activity = activitymain;
	}
	
	public void onClick(View v) {
		if ((ActivityMain.useLeftPanel == true && v == ActivityMain.menuButtonRight) || (ActivityMain.useLeftPanel == false && v == ActivityMain.menuButtonLeft)) {
			return;
		}
		
		if (!activity.isPopupShowing) {
			activity.isPopupShowing = true;
			activity.popupMenu = new PopupWindow();
			
			if (ActivityMain.useLeftPanel) {
				activity.showPopupMenu(activity, activity.popupMenu, ActivityMain.currentTab, ActivityMain.leftPanel.getRight() - ActivityMain.leftPanel.getLeft(), 0);
			}
			else {
				activity.showPopupMenu(activity, activity.popupMenu, ActivityMain.currentTab, ActivityMain.rightPanel.getRight() - ActivityMain.rightPanel.getLeft(), 0);
			}
		}
	}
}
