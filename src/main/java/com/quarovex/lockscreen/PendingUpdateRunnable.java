/*
 * Keeps the state Bundle that was current when this runnable was created and applies it to the UI
 * when run later.
 */
package com.quarovex.lockscreen;

import android.os.Bundle;

class PendingUpdateRunnable implements Runnable {
	final LockScreenReceiver receiver;
	Bundle state;

	PendingUpdateRunnable(LockScreenReceiver receiver) {
		super();
		this.receiver = receiver;
		this.state = receiver.lockScreen.lastState;
	}

	@Override
	public void run() {
		receiver.lockScreen.updateUI(state);
	}
}
