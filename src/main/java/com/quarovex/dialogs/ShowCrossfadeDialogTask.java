/*
 * Shows the crossfade dialog unless one is already present under its tag. While the end dialog is
 * present it drops the request without retrying. While ActivityMain is not resumed it re-polls
 * every 200 ms. The new fragment is stored in manager.crossfadeDialog for later dismissal.
 */
package com.quarovex.dialogs;

import android.os.Handler;

import com.quarovex.app.ActivityMain;

class ShowCrossfadeDialogTask implements Runnable {
	final DialogManager manager;
	final Handler handler;

	ShowCrossfadeDialogTask(DialogManager dialogmanager, Handler handler) {
		manager = dialogmanager;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean crossfadeShown = ActivityMain.fragmentManager
				.findFragmentByTag("tag_crossfade_dialog") != null;
		boolean dialog = ActivityMain.fragmentManager.findFragmentByTag("tag_end_dialog") != null;
		if (crossfadeShown) {
			// do nothing
		} else if (ActivityMain.resumed) {
			if (!dialog) {
				manager.crossfadeDialog = new FadeDialog();

				// The seek bar is passed only when the manager holds one; otherwise the dialog is
				// shown without it.
				if (manager.seekBar != null)
					manager.crossfadeDialog.setFadeSeekBar(manager.seekBar);

				manager.crossfadeDialog.show(ActivityMain.fragmentManager, "tag_crossfade_dialog");
			}
		} else {
			handler.postDelayed(this, 200);
		}
	}
}
