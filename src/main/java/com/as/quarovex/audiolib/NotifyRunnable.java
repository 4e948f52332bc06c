/*
 * Posts the int[]{6} message to the main activity's handler if that handler exists, and otherwise
 * does nothing.
 */
package com.as.quarovex.audiolib;

import android.os.Message;

import com.quarovex.app.ActivityMain;

class NotifyRunnable implements Runnable {
	final MediaScanner.ScanTask owner;
    NotifyRunnable(MediaScanner.ScanTask owner){
	this.owner = owner; 
   }
	@Override
	public void run() {
		if(ActivityMain.mainHandler != null) {
			Message msg = new Message();
			msg.obj = new int[]{6};
			ActivityMain.mainHandler.sendMessage(msg);
		}
	}

}
