/*
 * The OK handler of the queue track's delete confirmation. It calls back into the menu fragment
 * that built that dialog.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

class QueueTrackDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

	final QueueTrackMenuDialog fragment;

	QueueTrackDeleteConfirmListener(QueueTrackMenuDialog fragment) {
		this.fragment = fragment;
	}

	/**
	 * Deletion runs only on the positive button.
	 */
	public void onClick(DialogInterface dialog, int id) {
		// This runs after the menu was dismissed, so deleteTrack cannot rely on the fragment's
		// activity.
		fragment.deleteTrack();
	}
}
