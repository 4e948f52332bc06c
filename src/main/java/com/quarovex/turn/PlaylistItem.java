/*
 * Plain holder for a playlist entry's type, name, flags and saved scroll position. The adapter
 * picks an icon from type (-1, 0 and 1 each have their own) and shows toString, which returns the
 * name.
 */
package com.quarovex.turn;

public class PlaylistItem {

    private int scrollPosition;
    private String name;
    private int type;
    private int flags;

    /**
     * Leaves name null, so toString also returns null.
     */
    public PlaylistItem() {


    }

    public PlaylistItem(int type, String name) {

        this.name = name;
        this.type = type;
    }

    public PlaylistItem(int type, String name, int flags) {

        this.type = type;
        this.name = name;
        this.flags = flags;
    }

    public int getScrollPosition() {

        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {

        this.scrollPosition = scrollPosition;
    }

    public int getType() {

        return type;
    }

    public String getName() {

        return name;
    }

    public String toString() {

        return name;
    }
}
