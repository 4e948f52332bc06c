/*
 * Turns a tap on a CoverOptionsDialog row into a Message for ActivityMain.messageHandler and then
 * closes the dialog. The row's action id is compared with the auto-fetch, change and delete cover
 * string ids looked up by name. These send an int pair whose second value is 1, 2 or 4
 * respectively.
 */
package com.quarovex.dialogs;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class CoverOptionsClickListener
        implements AdapterView.OnItemClickListener {
    final CoverOptionsDialog dialog;

    CoverOptionsClickListener(CoverOptionsDialog paramTrackMenuDialog) {
        this.dialog = paramTrackMenuDialog;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        MenuItem localMenuItem = (MenuItem) this.dialog.menuItems.get(paramInt);
        Message localMessage = null;
        // An id matching none of the three leaves localMessage null, so the tap neither sends
        // anything nor dismisses the dialog.
        if (localMenuItem.getActionId() == ResHelper.getStringId("info_track_cover_google_auto")) {
            Message message = new Message();
            message.obj = new int[]{31, 1};
            localMessage = message;
        } else if (localMenuItem.getActionId() == ResHelper.getStringId("info_track_cover_change")) {
            Message message = new Message();
            message.obj = new int[]{31, 2};
            localMessage = message;
        } else if (localMenuItem.getActionId() == ResHelper.getStringId("info_track_cover_delete")) {
            Message message = new Message();
            message.obj = new int[]{31, 4};
            localMessage = message;
        }
        if (localMessage != null ) {
            if (ActivityMain.messageHandler != null) {
                ActivityMain.messageHandler.sendMessage(localMessage);
            }
            // Dismisses through the static instance last set by CoverOptionsDialog, not through
            // the dialog field; a null handler still lets the dialog close.
            if (CoverOptionsDialog.instance != null) {
                CoverOptionsDialog.instance.dismiss();
            }
        }
    }
}
