/*
 * Clears the shared side panel's animation. MainHandler posts it 300 ms after a rightward slide
 * starts.
 */
package com.quarovex.app;

class ClearSidePanelAnimRight implements Runnable {

	final MainHandler handler;
	
	ClearSidePanelAnimRight(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ActivityMain.sidePanel.clearAnimation();
	}
	
}
