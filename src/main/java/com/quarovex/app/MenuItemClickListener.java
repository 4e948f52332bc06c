/*
 * Passes a menu list click to ActivityMain.handleMenuItemClick and swallows any exception, then
 * may close both popups depending on the menu index.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityMain activity;
	final int menuIndex;

    MenuItemClickListener(ActivityMain activity, int menuIndex) {
		this.activity = activity;
        this.menuIndex = menuIndex;
    }

	public void onItemClick(AdapterView a, View v, int p, long id) {
		try {
			ActivityMain.handleMenuItemClick(activity, a, v, p, id);

		} catch (Exception e) {
			String message = "ERROR::Menu::ItemClick::"
					+ e.toString();
		}
		// Indexes 0 to 2, 5 and 6 leave both popups open; any other index dismisses both popups
		// and nulls them.
		if (menuIndex > 2 && menuIndex != 5 && menuIndex != 6) {
			activity.subMenuPopup.dismiss();
			activity.subMenuPopup = null;
			activity.menuPopup.dismiss();
			activity.menuPopup = null;
		}
	}
}
