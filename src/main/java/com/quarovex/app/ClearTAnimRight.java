/*
 * Clears the shared content view's animation, posted 300 ms after a rightward slide.
 */
package com.quarovex.app;

class ClearTAnimRight implements Runnable {

	final MainHandler handler;
	
	ClearTAnimRight(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ActivityMain.contentView.clearAnimation();
	}
}
