/*
 * Shows the menu dialog built for a hidden folder entry on the given fragment manager. It is
 * posted with runOnUiThread from the worker thread that prepared it.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.dialogs.AudiolibItemMenuDialog;

class ShowFolderContextRunnable implements Runnable {
    final android.support.v4.app.FragmentManager activity;
    final AudiolibItemMenuDialog dialog;
    final ContextMenuRunnable parent;

    ShowFolderContextRunnable(ContextMenuRunnable parent, AudiolibItemMenuDialog dialog, android.support.v4.app.FragmentManager activity) {
        this.parent = parent;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void run() {
        dialog.show(activity, "fragment_dialog_audiolib_context");
    }
}
