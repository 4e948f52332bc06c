/*
 * Sizes spacer views in the right panel from the measured positions of the menu block and button
 * group, then shows the right panel unless useLeftPanel is set. It reads getTop and getHeight of
 * views, so its results are only meaningful once layout has run.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class RightPanelLayoutRunnable implements Runnable {
	final ActivityMain activity;
	
	RightPanelLayoutRunnable(ActivityMain activitymain) {
		activity = activitymain;
	}

	public void run() {
		
		View vVolume = activity.findViewById(ResHelper.getViewId("vSpacerVolRight"));
		View vTop = activity.findViewById(ResHelper.getViewId("vSpacerTopRight"));
		
		// Spacer sizing is skipped when either spacer is missing from the current layout, but the
		// visibility step at the end still runs.
		if (vTop != null && vVolume != null) {
			LinearLayout block = (LinearLayout)activity.findViewById(ResHelper.getViewId("menu_block"));
			RelativeLayout buttons = (RelativeLayout)activity.findViewById(ResHelper.getViewId("right_panel_buttons"));
			
			int half = block.getTop() + block.getHeight()/2;
			
			// The volume and top spacers change only when the block's centre lies above 40% of the
			// panel height. Example: with a panel height of 800 and the centre at 200, 0.4*800 =
			// 320, so b = 120 and each spacer becomes 60 px.
			if (half < 0.4f*ActivityMain.rightPanel.getHeight()) {
				int b = (int) (0.4f*ActivityMain.rightPanel.getHeight()-(block.getTop() + block.getHeight()/2));
				
				RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) vVolume.getLayoutParams();
				lp3.height = b/2;
				vVolume.setLayoutParams(lp3);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vTop.getLayoutParams();
				lp.height = lp3.height;
				vTop.setLayoutParams(lp);
			}
			
			half = buttons.getTop() + buttons.getHeight()/2;
			
			// When the button group's centre lies above 60% of the panel height, the menu spacer
			// becomes 6% of that height, for example 48 px for 800.
			if (half < 0.6f*ActivityMain.rightPanel.getHeight()) {
				int m = (int) (0.06f*ActivityMain.rightPanel.getHeight());
				View vMenu = activity.findViewById(ResHelper.getViewId("vSpacerMenuRight"));
				
				RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) vMenu.getLayoutParams();
				lp4.height = m;
				vMenu.setLayoutParams(lp4);
			}
		}
		
		if (ActivityMain.useLeftPanel) {
			ActivityMain.rightPanel.setVisibility(View.GONE);
		}
		else {
			ActivityMain.rightPanel.setVisibility(View.VISIBLE);
		}
	}
}
