/*
 * Runnable that dismisses its turn menu dialog; closeTurn posts it through runOnUiThread.
 */
package com.quarovex.dialogs;

class DismissTurnMenuRunnable implements Runnable {

	final TurnMenuDialog menu;

	DismissTurnMenuRunnable(TurnMenuDialog menu) {
		this.menu = menu;
	}

	public void run() {
		menu.dismiss();
	}
}
