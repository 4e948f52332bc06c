/*
 * Clears the shared side panel's animation. MainHandler posts it 300 ms after a leftward slide
 * starts.
 */
package com.quarovex.app;

class ClearSidePanelAnimLeft implements Runnable {

	final MainHandler handler;
	
	ClearSidePanelAnimLeft(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ActivityMain.sidePanel.clearAnimation();
	}
	
}
