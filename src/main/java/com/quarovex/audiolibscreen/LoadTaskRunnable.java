/*
 * Defers starting a ContextDialogTask for the stored view, passing the stored index as the task's
 * single Integer argument.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class LoadTaskRunnable implements Runnable {

	final AudioLibTracksFragment owner;
	final View view;
	final int index;

	LoadTaskRunnable(AudioLibTracksFragment owner1, View view, int index) {
		owner = owner1;
		this.view = view;
		this.index = index;
	}

	@Override
	public void run() {
		owner.new ContextDialogTask(view).execute(new Integer[]{index});
	}
}
