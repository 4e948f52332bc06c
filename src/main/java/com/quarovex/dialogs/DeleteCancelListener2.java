package com.quarovex.dialogs;

import android.content.DialogInterface;

/**
 * Cancel does nothing; the track menu was already dismissed before the confirmation opened.
 */
class DeleteCancelListener2 implements android.content.DialogInterface.OnClickListener {

	final TrackMenuDialog2 fragment;

	DeleteCancelListener2(TrackMenuDialog2 fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int id) {
	}
}
