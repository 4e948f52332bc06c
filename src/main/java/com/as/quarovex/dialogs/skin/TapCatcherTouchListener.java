/*
 * Lets a touch anywhere over the dialog content close the help panel: an ACTION_DOWN while help is
 * visible starts hiding it and consumes the whole gesture, otherwise the gesture passes through to
 * the views below.
 */
package com.as.quarovex.dialogs.skin;

import android.view.MotionEvent;
import android.view.View;

class TapCatcherTouchListener implements View.OnTouchListener {

    final SkinSelectorDialog dialog;

    TapCatcherTouchListener(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (dialog.helpView.getVisibility() == View.VISIBLE) {
                dialog.hideHelp();
                dialog.touchConsumed = true;
                return true;
            } else {
                dialog.touchConsumed = false;
            }
        }
        return dialog.touchConsumed;
    }
}
