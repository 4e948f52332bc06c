package com.as.quarovex.standout.window;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

class PopupAnchorClickListener implements View.OnClickListener {
    final WindowController owner;
    final ImageView anchor;

    PopupAnchorClickListener(WindowController owner, ImageView anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        final PopupWindow popupWindow = this.owner.standOut.getDropDown(this.owner.windowId);
        // A null from getDropDown shows nothing; otherwise the popup drops below the stored
        // anchor, not the clicked view.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(this.anchor);
        }
    }
}
