/*
 * Menu entry in one of two forms: an action with a string resource id and an icon name, or a
 * title-only header whose action id stays 0.
 */
package com.quarovex.dialogs;

public class MenuItem {
	private String title = null;
	private int actionId;
	private String iconName;

	public MenuItem(int id, String resName) {
		this.actionId = id;
		this.iconName = resName;
	}

	public MenuItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public int getActionId() {
		return this.actionId;
	}

	public String getIconName() {
		return this.iconName;
	}

}
