/*
 * Builds a custom-styled dialog that lists the stored turns as playlists, with a new-playlist row
 * first, and hands clicks to PlaylistItemClickListener. Before building the list, onCreateDialog
 * reads its arguments and resolves what to add. That is either a single Item from the queue, the
 * library list or a nested screen, or a songs cursor for an artist, album or genre. These land in
 * fields of this fragment, and the listener also gets the source turn id directly.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.PlaylistAdapter;
import com.quarovex.turn.PlaylistItem;

import java.util.ArrayList;

/**
 * Lists the playlists so a track, folder or library category can be added to one of them. Row 0
 * always creates a new playlist.
 */
public class AddItemToPlaylistDialog extends DialogFragment {
    /**
     * Set from getActivity() at the start of onCreateDialog.
     */
    Activity activity;

    /**
     * Index into whichever source list is picked below; a missing argument reads as 0.
     */
    int trackPosition;
    /**
     * Adapter rows: index 0 is the new-playlist entry, and the rest are turns in cursor order.
     */
    ArrayList items;
    PlaylistAdapter playlistAdapter;
    String folderPath = null, playlistName;
    MusicDatabase library;
    /**
     * Only assigned in the category branch, to the songs cursor for modes 2, 3 or 4.
     */
    Cursor cursor;
    /**
     * The single track to add; it stays null when a category cursor is the source.
     */
    Item track = null;
    boolean fromQueue = false;
    private boolean fromAudiolibCategory = false;
    private int audiolibId;
    /**
     * Changed only through setInQueueMode; the default false lists every turn.
     */
    private boolean inQueueMode = false;
    Runnable onAddedCallback = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Ends as the source turn id when adding from the queue, or -1 otherwise.
        int id = 0;
        Cursor cu;
        this.activity = (Activity) getActivity();
        LayoutInflater local_inflater = getActivity().getLayoutInflater();
        View v = local_inflater.inflate(ResHelper.getLayoutId("add_to_playlist"), null, false);

        View background = v.findViewById(ResHelper.getViewId("rlBackground"));
        StyleApplier.bindView(background, "menu_bg");

        FontTextView tv = (FontTextView) v.findViewById(ResHelper.getViewId("title"));
        StyleApplier.bindFontTextView(tv, "MenuTitleText");
        StyleApplier.bindView(tv, "queue_info_background");

        Dialog dialog = new Dialog(getActivity(), ResHelper.getStyleId("AlertDialogCustom"));
        dialog.setContentView(v);
        dialog.getWindow().setLayout(AppUtils.getMenuWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Missing int arguments read as 0 and missing strings as null; getArguments() must not be
        // null.
        trackPosition = getArguments().getInt("trackPosition");
        fromQueue = getArguments().getBoolean("fromQueue", false);
        // fromAudiolibCategory, audiolibId and folderPath together pick the category branches
        // below.
        fromAudiolibCategory = getArguments().getBoolean("fromAudiolibCategory", false);
        audiolibId = getArguments().getInt("audiolibId");
        folderPath = getArguments().getString("audiolibFolderPath");
        playlistName = getArguments().getString("audiolibTitle");
        library = MusicDatabase.getInstance(getActivity());

        // Resolves the single track to add. From the queue, inQueueMode uses the playing turn and
        // otherwise uses the open tab's turn. The tab tag must parse as an int.
        if (fromQueue) {
            if (inQueueMode) {
                id = ActivityMain.playingTurnId;
                track = ((ArrayList<Item>) ActivityMain.playlists
                        .get(id)).get(trackPosition);
            } else {
                id = Integer.parseInt(FragmentTurn.tabHost.getCurrentTabTag());
                track = ((ArrayList<Item>) ActivityMain.playlists
                        .get(id)).get(trackPosition);
            }
        } else {
            // libraryMode 0 takes the track from the library list. A non-zero sub level takes it
            // from the nested screen.
            if (ActivityMain.libraryMode == 0) {
                track = (Item) AudioLibHomeFragment.libraryAdapter.getVisibleItems().get(
                        trackPosition);
            } else if (ActivityMain.librarySubLevel != 0) {
                track = AudioLibTracksFragment.items.get(trackPosition);
            } else if (fromAudiolibCategory && folderPath == null
                    && audiolibId == 0) {
                // A whole category with no folder and no id takes the track from the category's
                // track list.
                track = (Item) ActivityMain.getCategoryTracks(getActivity())
                        .get(trackPosition);
            } else if (audiolibId > 0) {
                // Cursor branch: track stays null and only the songs cursor is kept. Modes other
                // than 2, 3 and 4 leave cursor null.
                cursor = null;
                switch (ActivityMain.libraryMode) {
                    case 2:
                        cu = library.getSongsByArtistCursor(
                                audiolibId, null);
                        cursor = cu;
                        break;
                    case 3:
                        cu = library.getSongsByAlbumIdCursor(
                                audiolibId, null);
                        cursor = cu;
                        break;
                    case 4:
                        cu = library.getGenreSongsCursor(
                                audiolibId, "");
                        cursor = cu;
                        break;
                }
            }
            // Outside the queue the id is -1, so no playlist is left out below.
            id = -1;
        }

        // This local cursor hides the field, so the field keeps the songs cursor for the click
        // listener.
        Cursor cursor = library.getAllTurnsCursor();
        // The turns cursor is read by absolute position, one row per turn.
        int len = cursor.getCount();
        items = new ArrayList(len);
        for (int i = 0; i < len; i++) {
            cursor.moveToPosition(i);
            // In queue mode the source turn is skipped, so a track is never added to the queue it
            // came from.
            if (inQueueMode && id != cursor.getInt(cursor.getColumnIndex("turn_id"))
                    || !inQueueMode) {
                // Example: in queue mode with id 3 and turns 1, 3 and 5, only 1 and 5 are listed;
                // outside queue mode all three are.
                items.add(new PlaylistItem(cursor.getInt(cursor
                        .getColumnIndex("turn_id")), cursor.getString(cursor
                        .getColumnIndex("turn")), cursor.getInt(cursor
                        .getColumnIndex("turn_order"))));
            }
        }
        // Inserted at index 0 after the loop. The click listener treats position 0 as a new
        // playlist.
        items.add(0,
                new PlaylistItem(
                        -1,
                        getString(ResHelper.getStringId("audiolib_track_dialog_long_click_add_new_playlist"))));

        // The adapter is built on the same items list, so the new-playlist row is adapter position
        // 0.
        this.playlistAdapter = new PlaylistAdapter(getActivity(), ResHelper.getLayoutId("icon_text_list_item"), items);

        EdgeEffectListView addToPlaylistListView = (EdgeEffectListView) v
                .findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        addToPlaylistListView.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.styleListView(addToPlaylistListView, "menu_divider");

        addToPlaylistListView.setAdapter(playlistAdapter);
        // The listener gets this fragment, through which track, cursor and the argument fields are
        // reachable, plus the source turn id.
        addToPlaylistListView.setOnItemClickListener(new PlaylistItemClickListener(this, id));

        return dialog;
    }

    /**
     * Must be called before the dialog is shown, because the flag is only read in onCreateDialog.
     */
    public void setInQueueMode(boolean in) {
        this.inQueueMode = in;
    }
}
