/*
 * Clears the shared content view's animation, posted 300 ms after a leftward slide.
 */
package com.quarovex.app;

class ClearTAnimLeft implements Runnable {

	final MainHandler handler;
	
	ClearTAnimLeft(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ActivityMain.contentView.clearAnimation();
	}
}
