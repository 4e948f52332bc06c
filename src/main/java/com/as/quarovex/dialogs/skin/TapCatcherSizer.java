/*
 * Posted 200 ms after the dialog is built, it stretches the tap catcher to the root layout's
 * current size so it covers the whole content area. If the root has not been laid out by then,
 * both sizes are 0.
 */
package com.as.quarovex.dialogs.skin;

import android.view.View;
import android.widget.RelativeLayout;

class TapCatcherSizer implements Runnable {

    final SkinSelectorDialog dialog;
    final View tapCatcher;
    final RelativeLayout rootLayout;

    TapCatcherSizer(SkinSelectorDialog dialog, View tapCatcher, RelativeLayout rootLayout) {
        this.dialog = dialog;
        this.tapCatcher = tapCatcher;
        this.rootLayout = rootLayout;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tapCatcher.getLayoutParams();
        lp.width = rootLayout.getWidth();
        lp.height = rootLayout.getHeight();
        tapCatcher.setLayoutParams(lp);
    }
}
