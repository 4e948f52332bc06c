/*
 * Runs on the UI thread to reset the clicked row's background resource, reaching the view through
 * FolderClickRunnable's parent.
 */
package com.quarovex.audiolibscreen;

class ClearBackgroundRunnable implements Runnable {
    final FolderClickRunnable parent;

    ClearBackgroundRunnable(FolderClickRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        parent.parent.view.setBackgroundResource(17170445);
    }
}
