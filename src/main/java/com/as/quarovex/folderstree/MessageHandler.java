/*
 * Handler callback that finishes the activity when the first entry of the message's int array
 * payload is 12, and reports every message as handled.
 */
package com.as.quarovex.folderstree;

import android.os.Handler;
import android.os.Message;

class MessageHandler implements Handler.Callback {
	final  TreeViewListDemo demo;
	
	MessageHandler(TreeViewListDemo activity) {
		demo = activity;
	}

	public boolean handleMessage(Message msg) {
		if (((int[]) msg.obj)[0] == 12) {
			demo.self.finish();
		}

		return true;
	}
}
