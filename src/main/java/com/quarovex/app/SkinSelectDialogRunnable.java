/*
 * When run, shows the skin selector dialog with a SkinSelectCallback that points back to this
 * runnable, which is how the callback reaches the activity.
 */
package com.quarovex.app;

import com.as.quarovex.dialogs.skin.SkinSelectorDialog;

class SkinSelectDialogRunnable implements Runnable
{
    final ActivityMain activity;

    SkinSelectDialogRunnable(ActivityMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        final SkinSelectorDialog skinSelectDialog = new SkinSelectorDialog();

        skinSelectDialog.setSkinSelectedListener(new SkinSelectCallback(this));

        skinSelectDialog.show(ActivityMain.fragmentManager, "tag_skin_select_dialog");
    }
}
