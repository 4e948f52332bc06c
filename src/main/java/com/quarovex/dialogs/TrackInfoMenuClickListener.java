/*
 * Handles taps on the rows of TrackInfoDialog's menu. It finds the tapped row in the dialog's
 * menuItems by position and compares the row's action id with string resource ids. The search and
 * copy rows use TrackInfoDialog's static activity and trackData. The edit row sends a message to
 * the main activity's handler and closes the dialog.
 */
package com.quarovex.dialogs;

import android.os.Message;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class TrackInfoMenuClickListener implements android.widget.AdapterView.OnItemClickListener {

	final TrackInfoDialog menu;

	TrackInfoMenuClickListener(TrackInfoDialog menu) {
		this.menu = menu;
	}

	public void onItemClick(android.widget.AdapterView adapterview, View view, int i, long l) {
		// Rows are matched by the string resource id stored as their action id; the header row has
		// action id 0, so it matches nothing.
		MenuItem item = (MenuItem) menu.menuItems.get(i);
		// The search and copy branches do not dismiss the dialog here. Only the edit branch does.
		if (item.getActionId() == ResHelper.getStringId("info_track_dialog_youtube")) {
			TrackInfoDialog.searchYouTube(TrackInfoDialog.activity, TrackInfoDialog.trackData);
		} else if (item.getActionId() == ResHelper.getStringId("info_track_dialog_google")) {
			TrackInfoDialog.searchWeb(TrackInfoDialog.activity, TrackInfoDialog.trackData);
		} else if (item.getActionId() == ResHelper.getStringId("info_track_dialog_copy")) {
			TrackInfoDialog.copyToClipboard(TrackInfoDialog.activity, TrackInfoDialog.trackData);
		} else if (item.getActionId() == ResHelper.getStringId("info_track_dialog_edit")) {
			if (ActivityMain.handler != null) {
				// message code 30 asks the main activity to edit this track
				Message msg = new Message();
				// The payload is an int pair of message code and track id; the handler receives it
				// on the main activity's looper.
				msg.obj = (Object) new int[] { 30, menu.tagEdit };
				ActivityMain.handler.sendMessage(msg);
			}
			// The dialog is dismissed even when no handler exists, so the edit request is silently
			// dropped then.
			if (TrackInfoDialog.instance != null) {
				TrackInfoDialog.instance.dismiss();
			}
		}
	}
}
