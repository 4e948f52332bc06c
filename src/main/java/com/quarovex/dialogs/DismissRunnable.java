/*
 * Dismisses the owning item menu when run, letting addToPlaylist post the dismissal through
 * runOnUiThread.
 */
package com.quarovex.dialogs;

class DismissRunnable implements Runnable {
    final AudiolibItemMenuDialog owner;

    DismissRunnable(AudiolibItemMenuDialog AudiolibItemMenuDialog) {
        owner = AudiolibItemMenuDialog;

    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
