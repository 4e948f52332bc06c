/*
 * Shows the category menu dialog built by ContextMenuRunnable on the given fragment manager. It
 * runs through runOnUiThread because the dialog is prepared on a worker thread.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.dialogs.AudiolibItemMenuDialog;

class ShowCategoryContextRunnable implements Runnable {
    final android.support.v4.app.FragmentManager activity;
    final AudiolibItemMenuDialog dialog;
    final ContextMenuRunnable parent;

    ShowCategoryContextRunnable(ContextMenuRunnable parent, AudiolibItemMenuDialog dialog, android.support.v4.app.FragmentManager activity) {
        this.parent = parent;
        this.dialog = dialog;
        this.activity = activity;
    }

    public void run() {
        dialog.show(activity, "fragment_dialog_audiolib_context");
    }
}
