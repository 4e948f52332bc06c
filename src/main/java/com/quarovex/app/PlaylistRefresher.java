/*
 * Resets the library view's filter and search mode, reloads it, then scrolls to the given position
 * and row id. A zero or negative value skips the matching scroll. When both values are positive,
 * both scrolls run with the row id last, and each passes the notify flag.
 */
package com.quarovex.app;

class PlaylistRefresher implements Runnable {
    final ActivityMain activity;
    final int position;
    final boolean notify;
    final int rowId;

    PlaylistRefresher(ActivityMain activitymain, int position, boolean notify, int rowId) {
        activity = activitymain;
        this.position = position;
        this.notify = notify;
        this.rowId = rowId;
    }

    @Override
    public void run() {
        ActivityMain.libraryView.setFilterText("");
        ActivityMain.libraryView.setSearchMode(false);
        ActivityMain.libraryView.reload(ActivityMain.instance);
        int i = position;
        if (i > 0)
            ActivityMain.libraryView.scrollToPosition(i, notify);
        int j = rowId;
        if (j > 0)
            ActivityMain.libraryView.scrollToRowId(j, notify);
    }
}
