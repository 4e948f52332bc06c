/*
 * Finishes a switch to the right panel after its slide. It hides every left-side button, spacer
 * and extra view, shows the right-side ones, and moves the volume controls from volume_block_left
 * to volume_block. MainHandler posts it 300 ms after starting the animation.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.LinearLayout;

class ShowRightPanelRunnable implements Runnable {

	final MainHandler handler;
	
	ShowRightPanelRunnable(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		String l = ActivityMain.logTag;
		ActivityMain.leftButtons.setVisibility(View.GONE);
		ActivityMain.leftTopButton.setVisibility(View.GONE);
		ActivityMain.leftTopSpacer.setVisibility(View.GONE);
		ActivityMain.leftBottomButton.setVisibility(View.GONE);
		ActivityMain.leftBottomSpacer.setVisibility(View.GONE);
		ActivityMain.leftExtraView.setVisibility(View.GONE);

		ActivityMain.rightButtons.setVisibility(View.VISIBLE);
		ActivityMain.rightTopButton.setVisibility(View.VISIBLE);
		ActivityMain.rightTopSpacer.setVisibility(View.VISIBLE);
		ActivityMain.rightBottomButton.setVisibility(View.VISIBLE);
		ActivityMain.rightBottomSpacer.setVisibility(View.VISIBLE);
		ActivityMain.rightExtraView.setVisibility(View.VISIBLE);
		
		// Either volume block may be absent from the current layout, and a missing one is skipped.
		LinearLayout v = (LinearLayout) handler.activity.findViewById(ResHelper.getViewId("volume_block"));
		if(v != null) v.setVisibility(View.VISIBLE);
        
		LinearLayout vc = (LinearLayout) handler.activity.findViewById(ResHelper.getViewId("volume_block_left"));
		if(vc != null) vc.setVisibility(View.GONE);

	}
	
}
