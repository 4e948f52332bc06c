/*
 * Dialog click handler that deletes from storage every file whose item in the current playlist is
 * selected. It does this whichever button was pressed.
 */
package com.quarovex.turn;

import android.content.DialogInterface;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final NowPlayingFragment owner;

    DeleteConfirmListener(NowPlayingFragment parent) {

        owner = parent;
    }

    public void onClick(DialogInterface dialog, int which) {

        ArrayList<String> deletePaths = new ArrayList<String>();
        ArrayList<Item> deleteItems = ActivityMain.playlists.get(ActivityMain.currentPlaylistIndex);

        // collect paths of selected items
        for (Item deleteItem : deleteItems) {

            // Bit 1 of the flags marks a selected row. With nothing selected, an empty list
            // reaches deleteFiles.
            if ((deleteItem.getFlags() & 1) > 0) {

                deletePaths.add(deleteItem.getPath());
            }
        }

        // The scanner is given the shared activity, not the dialog's context.
        MediaScanner mediaScanner = new MediaScanner(NowPlayingFragment.activity);

        mediaScanner.deleteFiles(deletePaths);
    }

}
