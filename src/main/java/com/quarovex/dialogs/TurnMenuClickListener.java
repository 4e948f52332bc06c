/*
 * Dispatches taps in the tab (turn) long-click menu to TurnMenuDialog actions by matching the
 * item's action id against string resource ids. The position indexes menu.menuItems, whose first
 * entry is the title row built in onCreateDialog.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class TurnMenuClickListener implements android.widget.AdapterView.OnItemClickListener {

	final TurnMenuDialog menu;

	TurnMenuClickListener(TurnMenuDialog menu) {
		this.menu = menu;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		MenuItem item = (MenuItem) menu.menuItems.get(i);
		if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_new")) {
			menu.addTurn();
		} else if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_clear")) {
			// Clear is the only action carried out here, and it dismisses the menu itself; every
			// other branch hands off to a TurnMenuDialog method.
			ActivityMain.clearTurn(menu.turnId);
			menu.dismiss();
		} else if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_copy")) {
			menu.copyTurn();
		} else if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_delete")) {
			menu.deleteTurnDialog();
		} else if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_rename")) {
			menu.renameTurn();
		} else if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_arrange_tabs")) {
			menu.arrangeTabs();
		} else if (item.getActionId() == ResHelper.getStringId("submenu_queue_playlist_close")) {
			menu.closeTurn();
		}
	}
}
