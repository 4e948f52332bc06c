/*
 * Routes a tap in the item menu to the matching action method on the owning dialog.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ResHelper;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final AudiolibItemMenuDialog owner;

    MenuItemClickListener(AudiolibItemMenuDialog menuFragmentPlaylist) {
        owner = menuFragmentPlaylist;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View view,
                            int position, long paramLong) {
        // position indexes owner.menuItems directly, so it must match the adapter's row order.
        // Rows are told apart by string resource id rather than by position, so leaving out delete
        // and send when folderPathUpper is set does not shift the other actions; a row matching
        // none of the five ids does nothing.
        MenuItem menuItem = (MenuItem) owner.menuItems
                .get(position);
        if (menuItem.getActionId() == ResHelper
                .getStringId("audiolib_dialog_long_click_play"))
            owner.playTracks();
        else if (menuItem.getActionId() == ResHelper
                .getStringId("audiolib_dialog_long_click_add_to_queue"))
            owner.addToQueue();
        else if (menuItem.getActionId() == ResHelper
                .getStringId("audiolib_dialog_long_click_add_to_playlist"))
            owner.addToPlaylist();
        else if (menuItem.getActionId() == ResHelper
                .getStringId("audiolib_dialog_long_click_delete"))
            owner.confirmDelete();
        else if (menuItem.getActionId() == ResHelper
                .getStringId("audiolib_dialog_long_click_send"))
            owner.shareTracks();

    }
}
