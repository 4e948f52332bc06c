/*
 * Passes a tap on a TrackMenuDialog row to one dialog method by comparing the row's action id with
 * string ids looked up by name. Both favourite entries lead to toggleFavorite, which decides on
 * its own whether to add or remove. Info, queue, playlist, delete and send each map to one method.
 * An id matching none of them does nothing.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ResHelper;

class TrackMenuClickListener
        implements AdapterView.OnItemClickListener {
    final TrackMenuDialog dialog;

    TrackMenuClickListener(TrackMenuDialog paramTrackMenuDialog) {
        this.dialog = paramTrackMenuDialog;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        MenuItem localMenuItem = (MenuItem) this.dialog.menuItems.get(paramInt);
        if (localMenuItem.getActionId() == ResHelper.getStringId("audiolib_track_dialog_long_click_info")) {
            this.dialog.showInfo();
        } else if ((localMenuItem.getActionId() != ResHelper.getStringId("audiolib_track_dialog_long_click_to_fav"))
                && (localMenuItem.getActionId() != ResHelper.getStringId("audiolib_track_dialog_long_click_from_fav"))) {
            // This branch handles every id other than the two favourite ids; the final else
            // handles both favourite ids.
            if (localMenuItem.getActionId() == ResHelper.getStringId("audiolib_track_dialog_long_click_add_to_queue")) {
                this.dialog.addToQueue();
            } else if (localMenuItem.getActionId() == ResHelper.getStringId("audiolib_track_dialog_long_click_add_to_playlist")) {
                this.dialog.addToPlaylist();
            } else if (localMenuItem.getActionId() == ResHelper.getStringId("audiolib_track_dialog_long_click_delete")) {
                this.dialog.deleteTrack();
            } else if (localMenuItem.getActionId() == ResHelper.getStringId("audiolib_track_dialog_long_click_send")) {
                this.dialog.sendTrack();
            }
        } else {
            this.dialog.toggleFavorite();
        }
    }
}
