/*
 * Makes the main container visible and runs the optional onContainerShown hook only when
 * visibility actually changes; both state flags are updated even if the container was already
 * visible.
 */
package com.quarovex.app;

import android.view.View;

final class ShowViewRunnable implements java.lang.Runnable {
	ShowViewRunnable() {
		// Do nothing
	}

	public void run() {
		if (ActivityMain.mainContainer.getVisibility()
				!= View.VISIBLE) {
			ActivityMain.mainContainer.setVisibility(View.VISIBLE);
			
			if (ActivityMain.onContainerShown != null)
				ActivityMain.onContainerShown.run();
		}

		ActivityMain.containerShown = true;
		ActivityMain.containerShowPending = false;
	}
}
