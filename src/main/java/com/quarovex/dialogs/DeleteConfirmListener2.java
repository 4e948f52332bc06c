package com.quarovex.dialogs;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements android.content.DialogInterface.OnClickListener {

	final TrackMenuDialog2 fragment;

	DeleteConfirmListener2(TrackMenuDialog2 fragment) {
		this.fragment = fragment;
	}

	/**
	 * Deletion runs only on the positive button.
	 */
	public void onClick(DialogInterface dialog, int id) {
		fragment.deleteTrack();
	}
}
