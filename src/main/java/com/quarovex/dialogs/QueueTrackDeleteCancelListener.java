/*
 * The negative button of the queue track's delete confirmation.
 */
package com.quarovex.dialogs;

import android.content.DialogInterface;

/**
 * Cancel does nothing; the track menu was already dismissed before the confirmation opened.
 */
class QueueTrackDeleteCancelListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * This keeps a reference to the menu fragment, the same way the confirm listener does.
	 */
	final QueueTrackMenuDialog fragment;

	QueueTrackDeleteCancelListener(QueueTrackMenuDialog fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int id) {
	}
}
