/*
 * Runs after CreatePlaylistDialog creates a playlist for a folder. It marks the playlist as not
 * loaded, writes the current sort values into its FragmentTurn entry and posts message 22. It then
 * starts a background task that loads the folder's tracks and inserts them. Cancelling does
 * nothing.
 */
package com.quarovex.dialogs;

import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

class NewPlaylistFolderCallback implements CreatePlaylistDialog.PlaylistDialogListener {
    final PlaylistItemClickListener outer;

    NewPlaylistFolderCallback(PlaylistItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onPlaylistCreated(int id, String name) {
        NowPlayingFragment.setPlaylistLoaded(id, false);

        SortController sc = new SortController(
                outer.dialog.activity);
        int curSortOrder = sc.getCurrentSortOrder();
        int curSortBy = sc.getCurrentSortBy();
        ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn
                .indexOfTurn(id))).setSortBy(curSortOrder);
        ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn
                .indexOfTurn(id))).setSortOrder(curSortBy);

        // Message 22 is posted before the load starts, as on the existing-playlist folder path,
        // and is skipped when no UI handler exists.
        if (ActivityMain.uiHandler != null) {
            Message m = new Message();
            m.obj = 22;
            ActivityMain.uiHandler
                    .sendMessage(m);
        }

        // The task keeps this callback so it can reach the folder path and activity through outer
        // when it runs.
        new AddFolderTracksToCreatedPlaylistTask(this, id, name)
                .execute(new Void[0]);
    }
}
