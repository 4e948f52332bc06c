package com.as.quarovex.standout.window;

import android.view.View;
import android.widget.PopupWindow;

class PopupViewClickListener implements View.OnClickListener {
    final WindowController owner;
    final View anchor;

    PopupViewClickListener(WindowController owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        final PopupWindow popupWindow = this.owner.standOut.getDropDown(this.owner.windowId);
        if (popupWindow != null) {
            // A null from getDropDown shows nothing; otherwise the popup drops below the stored
            // anchor view.
            popupWindow.showAsDropDown(this.anchor);
        }
    }
}
