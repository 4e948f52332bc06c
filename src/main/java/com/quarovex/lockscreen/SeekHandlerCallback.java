/*
 * Takes a message's what field as the new track position in milliseconds, stores it, seeks the
 * player if there is one, and shows the formatted time; returning false lets the Handler's own
 * handleMessage run too.
 */
package com.quarovex.lockscreen;

import android.os.Handler;
import android.os.Message;

import com.quarovex.app.AppUtils;

class SeekHandlerCallback implements Handler.Callback {
	final LockScreen lockScreen;

	SeekHandlerCallback(LockScreen lockScreen) {
		super();
		this.lockScreen = lockScreen;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int position = msg.what;
		lockScreen.curTrackPos = position;
		if (lockScreen.player != null)
			lockScreen.player.seek(position);
		lockScreen.curTimeTv.setText(AppUtils.formatDuration((long) position));
		return false;
	}

}
