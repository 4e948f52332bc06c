/*
 * Handles a tap in the add-to-playlist list and routes on what the dialog carries: a single track,
 * a folder path, or else a cursor of tracks. For an existing playlist, tracks are added right away
 * by PlaylistInsertTask, AddFolderTracksTask or AddTracksTask. Row 0 instead opens
 * CreatePlaylistDialog, and for folder and cursor sources the insert waits for a callback that
 * holds this listener. In every branch the optional onAddedCallback runs and the dialog is
 * dismissed.
 */
package com.quarovex.dialogs;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AddTracksTask;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;
import com.quarovex.turn.PlaylistItem;

import java.util.ArrayList;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Passed on only as turnId, when a new playlist is being created for a single track.
     */
    final int playlistId;
    final AddItemToPlaylistDialog dialog;

    PlaylistItemClickListener(AddItemToPlaylistDialog dialog, int playlistId) {
        this.dialog = dialog;
        this.playlistId = playlistId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        int id_ = 0;
        String name_ = "";
        // Row 0 is the create-new entry and maps to -1. Other rows take the playlist id from
        // getType of the item at the same position; tapping position 3 uses
        // items.get(3).getType().
        if (position > 0) {
            id_ = ((PlaylistItem) dialog.items.get(position)).getType();
            name_ = ((PlaylistItem) dialog.items.get(position)).getName();
        } else {
            id_ = -1;
            name_ = "";
        }
        // The track check comes first, so a dialog carrying both a track and a folder path takes
        // the track path.
        if (null != dialog.track) {
            if (id_ != -1) {
                ArrayList tracks = new ArrayList(1);
                tracks.add(dialog.track.copy());
                NowPlayingFragment.setPlaylistLoaded(id_, false);
                new PlaylistInsertTask(dialog.getActivity(), id_, name_)
                        .execute(new ArrayList[]{tracks});
            } else {
                // For a single track the create dialog gets no listener; the bundle carries the
                // track position, source turn id, queue flag and name instead.
                FragmentManager fm = dialog.getFragmentManager();
                CreatePlaylistDialog dialogFrag = new CreatePlaylistDialog();

                Bundle bdl = new Bundle();
                bdl.putInt("trackPosition", dialog.trackPosition);
                bdl.putInt("turnId", playlistId);
                bdl.putBoolean("fromQueue", dialog.fromQueue);
                bdl.putString("plName", dialog.playlistName);

                dialogFrag.setArguments(bdl);
                dialogFrag.show(fm,
                        "fragment_add_playlist");
            }
        } else if (null != dialog.folderPath) {
            // The folder and cursor paths test id_ >= 0 rather than != -1, so any negative id
            // opens the create dialog.
            if (id_ >= 0) {
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn
                        .indexOfTurn(id_))).setSortBy(9);
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn
                        .indexOfTurn(id_))).setSortOrder(16);

                NowPlayingFragment.setPlaylistLoaded(id_, false);

                // Message 22 is posted before the background load starts, and only when the UI
                // handler exists.
                if (ActivityMain.uiHandler != null) {
                    Message m = new Message();
                    m.obj = 22;
                    ActivityMain.uiHandler.sendMessage(m);
                }

                // The task reads the folder path and activity back through this listener when it
                // runs.
                new AddFolderTracksTask(this, id_, name_).execute(new Void[0]);
            } else {
                FragmentManager fm = dialog.getFragmentManager();
                CreatePlaylistDialog dialogFrag = new CreatePlaylistDialog();
                // The folder load starts only if the user actually creates the playlist, from
                // NewPlaylistFolderCallback.
                dialogFrag.setListener(new NewPlaylistFolderCallback(this));
                Bundle bdl = new Bundle();
                bdl.putString("plName", dialog.playlistName);
                dialogFrag.setArguments(bdl);
                dialogFrag.show(fm,
                        "new_playlist_tag");
            }
        } else {
            if (id_ >= 0) {
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn
                        .indexOfTurn(id_))).setSortBy(9);
                ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(FragmentTurn
                        .indexOfTurn(id_))).setSortOrder(16);
                new AddTracksTask(dialog.activity,
                        id_, 9, 16, -1)
                        .execute(new Cursor[]{dialog.cursor});
            } else {
                FragmentManager fm = dialog.getFragmentManager();
                CreatePlaylistDialog dialogFrag = new CreatePlaylistDialog();
                // The cursor rows are added only after the playlist is created, from
                // NewPlaylistCursorCallback.
                dialogFrag.setListener(new NewPlaylistCursorCallback(this));
                Bundle bdl = new Bundle();
                bdl.putString("plName", dialog.playlistName);
                dialogFrag.setArguments(bdl);

                dialogFrag.show(fm,
                        "new_playlist_tag");
            }
        }
        // Also runs when a create dialog was just shown, so the callbacks later reach the
        // activity, cursor and folder path through this dialog after it has been dismissed.
        if (dialog.onAddedCallback != null)
            dialog.onAddedCallback.run();
        dialog.dismiss();
    }
}
