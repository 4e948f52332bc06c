/*
 * Runs after CreatePlaylistDialog creates a playlist for a set of cursor rows. It marks the new
 * playlist as not loaded and copies the current sort settings into its FragmentTurn entry. It then
 * starts an AddTracksTask that adds the dialog's cursor rows with those settings. Cancelling does
 * nothing.
 */
package com.quarovex.dialogs;

import android.database.Cursor;

import com.quarovex.app.AddTracksTask;
import com.quarovex.app.SortController;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

class NewPlaylistCursorCallback implements CreatePlaylistDialog.PlaylistDialogListener {
    final PlaylistItemClickListener dialog;

    NewPlaylistCursorCallback(PlaylistItemClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPlaylistCreated(int id, String name) {
        NowPlayingFragment.setPlaylistLoaded(id, false);

        // The settings come from getSortBy and getSortOrder, and the same pair goes into both the
        // FragmentTurn entry and AddTracksTask.
        SortController sc = new SortController(
                dialog.dialog.activity);
        int curSortBy = sc.getSortBy();
        int curSortOrder = sc.getSortOrder();
        ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(id))).setSortBy(curSortBy);
        ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn.indexOfTurn(id))).setSortOrder(curSortOrder);

        AddTracksTask task = new AddTracksTask(dialog.dialog.activity,
                id, curSortBy, curSortOrder, -1);
        // The cursor is read from the add dialog through the listener, after that dialog has
        // already been dismissed.
        task.execute(new Cursor[]{dialog.dialog.cursor});
    }
}
