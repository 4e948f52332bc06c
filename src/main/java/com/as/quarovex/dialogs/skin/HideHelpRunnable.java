/*
 * Puts the help panel in its hidden start state after first layout, pivoting at its top-right
 * corner so later scale animations grow and shrink from there.
 */
package com.as.quarovex.dialogs.skin;

import android.view.View;

class HideHelpRunnable implements Runnable {

    final SkinSelectorDialog dialog;

    HideHelpRunnable(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.helpView.setPivotX(dialog.helpView.getWidth());
        dialog.helpView.setPivotY(0);
        dialog.helpView.setVisibility(View.GONE);
        dialog.helpView.setScaleX(0f);
        dialog.helpView.setScaleY(0f);
    }
}
