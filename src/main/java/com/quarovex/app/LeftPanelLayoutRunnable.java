/*
 * Sizes spacer views in the left panel from the measured positions of the menu block and button
 * group, then shows or hides the left panel according to useLeftPanel. It reads getTop and
 * getHeight of views, so its results are only meaningful once layout has run.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class LeftPanelLayoutRunnable implements Runnable {
	final ActivityMain activity;
	
	LeftPanelLayoutRunnable(ActivityMain activitymain) {
		activity = activitymain;
	}

	public void run() {
		View vTop = activity.findViewById(ResHelper.getViewId("vSpacerTopLeft"));
		View vVolume = activity.findViewById(ResHelper.getViewId("vSpacerVolLeft"));
		
		// Spacer sizing is skipped when either spacer is missing from the current layout, but the
		// visibility step at the end still runs.
		if (vTop != null && vVolume != null) {
			LinearLayout block = (LinearLayout)activity.findViewById(ResHelper.getViewId("menu_block"));
			RelativeLayout buttons = (RelativeLayout)activity.findViewById(ResHelper.getViewId("left_panel_buttons"));
			
			int half = block.getTop() + block.getHeight()/2;
						
			// The threshold uses rightPanel's height even in the left panel. Example: with a panel
			// height of 1000 and the block's centre at 300, 0.4*1000 = 400, so b = 100 and both
			// the volume and top spacers become 50 px high.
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
						
			// The menu spacer is resized only when the button group's centre lies above 60% of the
			// panel height; it then becomes 6% of that height, for example 60 px for 1000.
			if (half < 0.6f*ActivityMain.rightPanel.getHeight()) {
				int m = (int) (0.06f*ActivityMain.rightPanel.getHeight());
				View vMenu = activity.findViewById(ResHelper.getViewId("vSpacerMenuLeft"));

				RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) vMenu.getLayoutParams();
				lp4.height = m;
				vMenu.setLayoutParams(lp4);
			}
		}
		
		if (ActivityMain.useLeftPanel) {
			ActivityMain.leftPanel.setVisibility(View.VISIBLE);
		}
		else {
			ActivityMain.leftPanel.setVisibility(View.GONE);
		}
	}

}
