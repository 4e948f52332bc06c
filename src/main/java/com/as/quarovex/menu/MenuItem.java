/*
 * A plain value holder for one popup menu row: the title resource and the header and sort-option
 * kinds are fixed at construction, while checked can change to mark the selected sort.
 */
package com.as.quarovex.menu;

/**
 * A popup menu row: a header, a sort option (with a radio button) or a plain item with an icon.
 */
public class MenuItem {

    private final int titleId;
    private final boolean header;
    private final boolean sortOption;
    private boolean checked;
    private String iconName;

    public MenuItem(int titleId, boolean header) {
        // Rows built with this constructor are never sort options.
        this(titleId, header, false);
    }

    public MenuItem(int titleId, boolean header, boolean sortOption) {
        this.titleId = titleId;
        this.header = header;
        this.sortOption = sortOption;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isSortOption() {
        return sortOption;
    }

    /**
     * Every row reports enabled and without a submenu; these are fixed answers, not stored state.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean hasSubmenu() {
        return false;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIconName() {
        return iconName;
    }
}
