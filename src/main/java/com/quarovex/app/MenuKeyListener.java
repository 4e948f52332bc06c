/*
 * Closes the submenu and menu popups on the first key-down of the Menu key and consumes that
 * event; repeats, key-up events and other keys return false.
 */
package com.quarovex.app;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final ActivityMain activity;

	MenuKeyListener(ActivityMain activity) {
		this.activity = activity;
	}

	/**
	 * 'Menu' key to close the popup pane (onKey)
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (activity.subMenuPopup != null)
				activity.subMenuPopup.dismiss();
			if (activity.menuPopup != null)
				activity.menuPopup.dismiss();
			return true;
		}
		return false;
	}
}
