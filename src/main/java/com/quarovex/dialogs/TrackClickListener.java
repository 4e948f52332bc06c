/*
 * Handles a tap on a playlist row in AddToPlaylistDialog. A row of type -1 opens
 * CreatePlaylistDialog; any other row gathers the selected tracks from the screen the dialog came
 * from (the queue, or the library view chosen by ActivityMain.libraryMode). It then clears that
 * screen's selection and adds the tracks to the tapped playlist. The dialog is dismissed
 * afterwards except when the early folder-mode check returns.
 */
package com.quarovex.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.app.PlaylistManager;
import com.as.quarovex.audiolib.AudioTrack;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.turn.NowPlayingFragment;
import com.quarovex.turn.PlaylistItem;

import java.util.ArrayList;

class TrackClickListener implements AdapterView.OnItemClickListener {
    final AddToPlaylistDialog fragment;

    TrackClickListener(AddToPlaylistDialog dialog) {
        this.fragment = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Folder mode without loaded folder items: ignore the click
        if (ActivityMain.libraryMode == 5 && AudioLibFragment.folderItems == null) {
            return;
        }

        int playlistType = ((PlaylistItem) this.fragment.turns.get(position)).getType();
        String playlistName = ((PlaylistItem) this.fragment.turns.get(position)).getName();

        // Type -1 leaves the tracks to CreatePlaylistDialog, which receives the source flags and
        // parentName as arguments.
        if (playlistType == -1) {
            FragmentManager manager = this.fragment.getFragmentManager();
            CreatePlaylistDialog call_def = new CreatePlaylistDialog();
            Bundle args = new Bundle();
            args.putInt("trackPosition", 0);
            args.putBoolean("fromSelect", true);
            args.putBoolean("fromQueue", this.fragment.fromQueue);
            args.putBoolean("fromAudiolibCategory", this.fragment.fromAudiolibCategory);
            args.putBoolean("unSelect", true);
            args.putString("plName", this.fragment.parentName);
            call_def.setArguments(args);
            call_def.show(manager, "fragment_add_playlist");
        } else {
            boolean fromQueue = this.fragment.fromQueue;
            // Stays null when the dialog came from neither the queue nor a library category, and
            // that null is what the insert step below receives.
            ArrayList selectedItems = null;
            if (fromQueue) {
                // Read before the next line, because clear() empties the list it was read from.
                selectedItems = ActivityMain.copyList(NowPlayingFragment.selectedItems);
                NowPlayingFragment.selectedItems.clear();
                for (Item item : (ArrayList<Item>) ActivityMain.queues.get(ActivityMain.queueIndex)) {
                    // & -2 keeps every bit except bit 0, so flags 5 become 4; each queue item is
                    // unmarked before the adapter redraws.
                    item.setFlags(item.getFlags() & -2);
                }
                NowPlayingFragment.listAdapter.notifyDataSetChanged();
                NowPlayingFragment.onQueueUpdated(NowPlayingFragment.activity);
            } else if (this.fragment.fromAudiolibCategory) {
                NowPlayingFragment.refreshWithMode(0, false);
                if (ActivityMain.libraryMode == 1) {
                    selectedItems = ActivityMain.copyList(AudioLibFragment.trackAdapter.getSelectedItems());
                    AudioLibFragment.trackAdapter.clearSelected();
                    // In mode 1 the per-item flag reset is done by ClearFlagsTask instead of a
                    // loop here as in the other modes.
                    new ClearFlagsTask(this).execute(new Void[0]);
                } else if (ActivityMain.libraryMode == 0) {
                    selectedItems = ActivityMain.copyList(AudioLibHomeFragment.libraryAdapter.getSelectedItems());
                    AudioLibHomeFragment.libraryAdapter.clearSelected();
                    for (Item item : (ArrayList<Item>) AudioLibHomeFragment.items) {
                        item.setFlags(item.getFlags() & -2);
                    }
                    AudioLibHomeFragment.libraryAdapter.notifyDataSetChanged();
                    AudioLibHomeFragment.hideSelectBar(AudioLibHomeFragment.activity);
                } else if (ActivityMain.libraryMode == 5) {
                    // Folder mode gathers tracks through AudioLibFragment.loadItems rather than
                    // the adapter's selection, then unmarks each folder track with
                    // setSelected(false).
                    selectedItems = ActivityMain.copyList(AudioLibFragment.loadItems(this.fragment.getActivity(), null));
                    AudioLibFragment.folderAdapter.clearSelected();
                    for (AudioTrack track : (ArrayList<AudioTrack>) AudioLibFragment.folderItems) {
                        track.setSelected(false);
                    }
                    AudioLibFragment.folderAdapter.notifyDataSetChanged();
                    AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
                } else {
                    selectedItems = ActivityMain.copyList(AudioLibTracksFragment.adapter.getSelectedItems());
                    AudioLibTracksFragment.adapter.clearSelected();
                    for (Item item : (ArrayList<Item>) AudioLibTracksFragment.items) {
                        item.setFlags(item.getFlags() & -2);
                    }
                    AudioLibTracksFragment.adapter.notifyDataSetChanged();
                    AudioLibTracksFragment.hideSelectBar(AudioLibTracksFragment.activity);
                }
            }
            // Playlist type 1 is updated through PlaylistManager.updateTracks with
            // DbExecuteRunnable as its callback; every other type goes to PlaylistInsertTask with
            // the list as its single argument.
            if (playlistType != 1) {
                new PlaylistInsertTask(this.fragment.getActivity(), playlistType, playlistName).execute(new ArrayList[]{selectedItems});
            } else {
                new PlaylistManager(this.fragment.getActivity()).updateTracks(selectedItems, true, false, false, new DbExecuteRunnable(this, playlistName, selectedItems));
            }
        }
        // Runs for both branches, so the create-playlist path also closes this dialog once
        // CreatePlaylistDialog is shown.
        this.fragment.dismiss();
    }
}
