/*
 * Finishes a switch to the left panel after its slide. It hides every right-side button, spacer
 * and extra view, shows the left-side ones, and moves the volume controls from volume_block to
 * volume_block_left. MainHandler posts it 300 ms after starting the animation.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.LinearLayout;

class ShowLeftPanelRunnable implements Runnable {

	final MainHandler handler;
	
	ShowLeftPanelRunnable(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		String l = ActivityMain.logTag;
		ActivityMain.rightButtons.setVisibility(View.GONE);
		ActivityMain.rightTopButton.setVisibility(View.GONE);
		ActivityMain.rightTopSpacer.setVisibility(View.GONE);
		ActivityMain.rightBottomButton.setVisibility(View.GONE);
		ActivityMain.rightBottomSpacer.setVisibility(View.GONE);
		ActivityMain.rightExtraView.setVisibility(View.GONE);

		ActivityMain.leftButtons.setVisibility(View.VISIBLE);
		ActivityMain.leftTopButton.setVisibility(View.VISIBLE);
		ActivityMain.leftTopSpacer.setVisibility(View.VISIBLE);
		ActivityMain.leftBottomButton.setVisibility(View.VISIBLE);
		ActivityMain.leftBottomSpacer.setVisibility(View.VISIBLE);
		ActivityMain.leftExtraView.setVisibility(View.VISIBLE);
		
		// Either volume block may be absent from the current layout, and a missing one is skipped.
		LinearLayout v = (LinearLayout) handler.activity.findViewById(ResHelper.getViewId("volume_block"));
		if(v != null) v.setVisibility(View.GONE);
        
		LinearLayout vc = (LinearLayout) handler.activity.findViewById(ResHelper.getViewId("volume_block_left"));
		if(vc != null) vc.setVisibility(View.VISIBLE);

	}
	
}
