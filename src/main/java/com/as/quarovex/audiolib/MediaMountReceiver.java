/*
 * One-shot receiver owned by a MediaScanner: its first broadcast unregisters it from the scanner's
 * context and then starts a scan.
 */
package com.as.quarovex.audiolib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits once for the system media scanner to finish, then runs an incremental library scan in the
 * background (mode 5).
 */
class MediaMountReceiver extends BroadcastReceiver {
	final MediaScanner owner;
	MediaMountReceiver(MediaScanner owner) {
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistering first keeps later broadcasts from starting further scans.
		owner.context.unregisterReceiver(this);
		owner.startScan(5);
	}
}
