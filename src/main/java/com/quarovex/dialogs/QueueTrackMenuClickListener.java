/*
 * Routes taps in the queue track long-click menu to the matching QueueTrackMenuDialog action. It
 * compares the tapped item's action id against string resource ids looked up by name. The tapped
 * position indexes the dialog's menuItems list directly, so that list must be in the same order as
 * the adapter rows.
 */
package com.quarovex.dialogs;

import android.view.View;

import com.quarovex.app.ResHelper;

class QueueTrackMenuClickListener implements
	android.widget.AdapterView.OnItemClickListener {

    final QueueTrackMenuDialog fragment;

    QueueTrackMenuClickListener(QueueTrackMenuDialog fragment) {
	this.fragment = fragment;
    }

    public void onItemClick(android.widget.AdapterView adapterview, View view,
	    int i, long l) {
	MenuItem item = (MenuItem) fragment.menuItems.get(i);
	if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_info")) {
	    fragment.showTrackInfo();
	} else if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_add_to_favorite")
		|| item.getActionId() == ResHelper
			.getStringId("queue_dialog_long_click_add_from_favorite")) {
	    // Either favourite label runs the same toggle.
	    fragment.toggleFavorite();
	} else if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_off")
		|| item.getActionId() == ResHelper
			.getStringId("queue_dialog_long_click_on")) {
	    // Both the on and the off label run the same method.
	    fragment.toggleTrackDisabled();
	} else if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_remove")) {
	    fragment.removeFromQueue();
	} else if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_copy")) {
	    fragment.addToPlaylist();
	} else if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_delete")) {
	    fragment.confirmDeleteTrack();
	} else if (item.getActionId() == ResHelper
		.getStringId("queue_dialog_long_click_send")) {
	    fragment.shareTrack();
	}
    }
}
