/*
 * Toggles the help panel from the header's help icon: when visible it shrinks it away through
 * hideHelp, otherwise it makes it visible and grows it to full size.
 */
package com.as.quarovex.dialogs.skin;

import android.view.View;

class HelpButtonClickListener implements View.OnClickListener {

    final SkinSelectorDialog dialog;

    HelpButtonClickListener(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.helpView.getVisibility() == View.VISIBLE) {
            dialog.hideHelp();
        } else {
            dialog.helpView.setVisibility(View.VISIBLE);
            dialog.helpView.animate().scaleX(1f).scaleY(1f).setDuration(200);
        }
    }
}
