/*
 * Calls notifyDataSetChanged on NowPlayingFragment's static list adapter, so views bound to it
 * refresh from the current data.
 */
package com.quarovex.app;

import com.quarovex.turn.NowPlayingFragment;

// Update adapter
class NotifyAdapterRunnable2 implements java.lang.Runnable {
	final IntentProcessingTask owner;

	NotifyAdapterRunnable2(IntentProcessingTask owner) {
		this.owner = owner;
	}

	public void run() {
		NowPlayingFragment.listAdapter.notifyDataSetChanged();
	}
}
