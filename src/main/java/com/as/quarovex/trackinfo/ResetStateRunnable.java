/*
 * Sets the edit state to 0 and, if the main message handler exists, sends {2,0}, which
 * MessageHandler's case 2 treats as reload track and update title.
 */
package com.as.quarovex.trackinfo;

import android.os.Message;

import com.quarovex.app.ActivityMain;

final class ResetStateRunnable implements Runnable{
		@Override
			public void run() {
				InfoTrackFragment.editState = 0;
				if(ActivityMain.messageHandler!=null){
					Message m = new Message();
					m.obj = new int[]{2,0};
					ActivityMain.messageHandler.sendMessage(m);
				}
			}
}
