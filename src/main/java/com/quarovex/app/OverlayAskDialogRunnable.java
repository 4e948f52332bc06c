/*
 * When run, shows the overlay permission dialog through ActivityMain's shared fragment manager
 * under a fixed tag.
 */
package com.quarovex.app;

import com.quarovex.dialogs.OverlayPermissionDialog;

class OverlayAskDialogRunnable implements Runnable
{
    final ActivityMain activity;

    OverlayAskDialogRunnable(ActivityMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        new OverlayPermissionDialog().show(ActivityMain.fragmentManager, "tag_overlay_ask_dialog");
    }
}
