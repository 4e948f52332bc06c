/*
 * Click handler that hides the owner's window by passing the owner's windowId to standOut.hide on
 * each click.
 */
package com.as.quarovex.standout.window;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final WindowController owner;

    HideClickListener(WindowController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.standOut.hide(this.owner.windowId);
    }
}
