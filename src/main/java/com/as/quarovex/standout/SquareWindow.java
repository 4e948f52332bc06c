/*
 * A PlayerOverlayWindow drawn from the standout_sqare layout, whose onBindTarget does nothing.
 */
package com.as.quarovex.standout;

import com.as.quarovex.standout.window.WindowController;
import com.quarovex.app.ResHelper;

/**
 * The square floating player.
 */
public class SquareWindow extends PlayerOverlayWindow {

	@Override
	int getLayoutId() {
		return ResHelper.getLayoutId("standout_sqare");
	}

	@Override
	public void onBindTarget(WindowController window) {
	}
}
