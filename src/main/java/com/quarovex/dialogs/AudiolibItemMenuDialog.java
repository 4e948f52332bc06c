/*
 * Shows the long-press menu for one library category or one folder and carries out whichever row
 * is tapped. onCreateDialog reads the target from the fragment arguments into fields, builds the
 * row list and attaches a MenuItemClickListener that calls back into the action methods, which all
 * read those same fields. Play and queue query the tracks again and hand them to background tasks.
 * Delete goes through a separate confirmation dialog whose listener calls deleteTracks, and share
 * sends file URIs to a chooser. Each action dismisses this menu.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AddTracksTask;
import com.quarovex.app.AppUtils;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;

public class AudiolibItemMenuDialog extends android.support.v4.app.DialogFragment {

    /**
     * categoryId keys the artist and genre queries, while categoryName keys the album query and is
     * shown in the title row.
     */
    int categoryId;
    String categoryName;
    MenuItemAdapter menuAdapter;
    ArrayList<MenuItem> menuItems;
    /**
     * Non-null only for folder targets; when set it switches deleteTracks and shareTracks to their
     * folder branches, is read by LoadTracksTask, and replaces categoryName.
     */
    String folderPath = null;
    /**
     * Written by the Play*SortRunnable classes just before they start playback, not by this class.
     */
    int sortBy, sortOrder;
    /**
     * When true the delete and send rows are left out of the menu.
     */
    private boolean folderPathUpper = false;
    MusicDatabase audiolibManager;
    /**
     * Index of the folder's row in AudioLibFragment.folderItems, which is removed after a folder
     * delete.
     */
    private int folderPosition;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater localLayoutInflater = getActivity().getLayoutInflater();
        View localView = localLayoutInflater.inflate(ResHelper.getLayoutId("dialog_long_click_playlist"),
                null, false);
        StyleApplier.bindView(localView
                        .findViewById(ResHelper.getViewId("rlBackground")),
                "menu_bg");
        Dialog dialog = new Dialog(getActivity(),
                ResHelper.getStyleId("AlertDialogCustom"));
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        new AppUtils();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the rows while the
        // width comes from AppUtils.getMenuWidth.
        window.setLayout(AppUtils.getMenuWidth(getActivity()), -2);
        this.audiolibManager = MusicDatabase.getInstance(getActivity());

        categoryId = getArguments().getInt("audiolibCategoryId");
        categoryName = getArguments().getString("audiolibCategoryName");
        folderPath = getArguments().getString("audiolibFolderPath");

        // folderPosition defaults to 0 when absent, and folderPathUpper defaults to false, which
        // keeps all six rows.
        folderPosition = getArguments().getInt("folderPosition");
        folderPathUpper = getArguments().getBoolean("audiolibFolderPathUpper", false);

        // For a folder the title shows the last path segment, e.g. "/sdcard/Music/Rock" gives
        // "Rock".
        if (folderPath != null)
            categoryName = new File(folderPath).getName();

        menuItems = new ArrayList<MenuItem>();
        // MenuItemClickListener indexes this list by the clicked position, so the adapter and this
        // list must keep the same order.
        menuItems.add(new MenuItem(categoryName));
        menuItems.add(new MenuItem(
                ResHelper
                        .getStringId("audiolib_dialog_long_click_play"),
                "menu_ic_play"));
        menuItems.add(new MenuItem(
                ResHelper
                        .getStringId("audiolib_dialog_long_click_add_to_queue"),
                "menu_ic_track_add_queue"));
        menuItems.add(new MenuItem(
                ResHelper
                        .getStringId("audiolib_dialog_long_click_add_to_playlist"),
                "menu_ic_track_add"));

        // With folderPathUpper set the menu has four rows: title, play, queue and playlist.
        if (!folderPathUpper) {
            menuItems.add(new MenuItem(
                    ResHelper
                            .getStringId("audiolib_dialog_long_click_delete"),
                    "menu_ic_delete"));
            menuItems.add(new MenuItem(
                    ResHelper
                            .getStringId("audiolib_dialog_long_click_send"),
                    "menu_ic_send"));
        }

        this.menuAdapter = new MenuItemAdapter(getActivity(), menuItems);

        EdgeEffectListView localListView = (EdgeEffectListView) localView
                .findViewById(ResHelper
                        .getViewId("dialog_long_click_lv"));

        StyleApplier.bindAbsListView(localListView, "menu_item_selector");
        localListView.setEdgeEffectColor(ResHelper
                .getColor("over_scroll"));
        StyleApplier.styleListView(localListView, "menu_divider");
        localListView.setAdapter(menuAdapter);

        localListView.setOnItemClickListener(new MenuItemClickListener(this));

        return dialog;
    }

    /**
     * Dismisses this menu through the UI thread, then opens AddItemToPlaylistDialog with the
     * category id, folder path and title, flagged as coming from a library category rather than
     * from the queue.
     */
    void addToPlaylist() {
        getActivity()
                .runOnUiThread(new DismissRunnable(this));

        android.support.v4.app.FragmentManager fm = getFragmentManager();

        AddItemToPlaylistDialog addPlaylistFragment = new AddItemToPlaylistDialog();

        Bundle args1 = new Bundle();
        args1.putBoolean("fromAudiolibCategory", true);
        args1.putBoolean("fromQueue", false);
        args1.putInt("audiolibId", categoryId);
        args1.putString("audiolibFolderPath", folderPath);
        args1.putString("audiolibTitle", categoryName);
        addPlaylistFragment.setArguments(args1);

        addPlaylistFragment.show(fm, "fragment_add_playlist");
    }

    void addToQueue() {
        // Refreshes now-playing in mode 0 before queueing; a libraryMode outside 2 to 5 does only
        // this and the final dismiss.
        NowPlayingFragment.refreshWithMode(0, false);

        // 2: artist, 3: album, 4: genre, 5: folder
        switch (ActivityMain.libraryMode) {
            case 2: {
                // Artist and genre tracks are queried by categoryId and albums by categoryName;
                // each uses that view's saved inside sort settings, 0 when unset, and a null
                // cursor queues nothing.
                Cursor songs = audiolibManager.getSongsByArtistCursor(
                        categoryId, null);

                if (songs != null) {
                    int playlistSort = PreferenceCache.getInstance(getActivity()).getInt(
                            "inside_artist_sort_by", 0);
                    int playlistView = PreferenceCache.getInstance(getActivity()).getInt(
                            "inside_artist_sort_order", 0);
                    new AddTracksTask(getActivity(), 0, playlistSort, playlistView,
                            this.categoryId).execute(new Cursor[]{songs});
                }
            }
            break;
            case 3: {
                Cursor songs = audiolibManager.getSongsByAlbumCursor(
                        categoryName, null);

                if (songs != null) {
                    int playlistSort = PreferenceCache.getInstance(getActivity()).getInt(
                            "inside_album_sort_by", 0);
                    int playlistView = PreferenceCache.getInstance(getActivity()).getInt(
                            "inside_album_sort_order", 0);
                    new AddTracksTask(getActivity(), 0, playlistSort, playlistView,
                            this.categoryId).execute(new Cursor[]{songs});
                }
            }
            break;
            case 4: {
                Cursor songs = audiolibManager.getGenreSongsCursor(categoryId,
                        "");

                if (songs != null) {
                    int playlistSort = PreferenceCache.getInstance(getActivity()).getInt(
                            "inside_genre_sort_by", 0);
                    int playlistView = PreferenceCache.getInstance(getActivity()).getInt(
                            "inside_genre_sort_order", 0);
                    new AddTracksTask(getActivity(), 0, playlistSort, playlistView,
                            this.categoryId).execute(new Cursor[]{songs});
                }
            }
            break;
            case 5: {
                // Folder mode does not query the database: the queue name is resolved here and
                // LoadTracksTask lists the folder off the UI thread.
                String playlist = getResources().getString(
                        ResHelper.getStringId("queue_name"));

                if (ActivityMain.mainHandler != null) {
                    Message msg = new Message();
                    msg.obj = 22;
                    ActivityMain.mainHandler.sendMessage(msg);
                }

                new LoadTracksTask(this, playlist).execute();
            }
            break;
        }

        // Dismisses at once while any started task keeps running.
        dismiss();
    }

    void confirmDelete() {
        // The positive button runs deleteTracks through DeleteClickListener; the negative one goes
        // to ItemMenuDeleteCancelListener.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setIcon("menu_ic_delete");
        builder.setTitle(ResHelper
                .getStringId("dialog_delete_track_title"));
        builder.setMessage(
                getResources().getString(
                        ResHelper
                                .getStringId("dialog_delete_track_message_one_file")))
                .setPositiveButton(
                        ResHelper.getStringId("alert_dialog_ok"),
                        new DeleteClickListener(this))
                .setNegativeButton(
                        ResHelper.getStringId("alert_dialog_cancel"),
                        new ItemMenuDeleteCancelListener(this));
        builder.create();
        builder.show();

        // This menu closes now and the confirmation stays open; DeleteClickListener keeps a
        // reference to this fragment, so deleteTracks still finds folderPath and the category
        // fields.
        dismiss();
    }

    /**
     * Category mode deletes every track file in the category; folder mode deletes the folder with
     * everything under it.
     */
    void deleteTracks() {
        // Category mode collects the file path of each track from the DATA column; a libraryMode
        // other than 2, 3 or 4 leaves tracks null and deletes nothing.
        if (folderPath == null) {
            Cursor tracks = null;

            switch (ActivityMain.libraryMode) {
                case 2:
                    tracks = audiolibManager.getSongsByArtistCursor(
                            categoryId, null);
                    break;

                case 3:
                    tracks = audiolibManager.getSongsByAlbumCursor(
                            categoryName, null);
                    break;

                case 4:
                    tracks = audiolibManager.getGenreSongsCursor(categoryId, "");
                    break;
            }

            if (tracks != null) {
                int i = tracks.getCount();
                ArrayList<String> uris = new ArrayList<String>();

                for (int j = 0; j < i; j++) {
                    tracks.moveToPosition(j);
                    uris.add(tracks.getString(tracks
                            .getColumnIndex(MediaStore.Audio.Media.DATA)));
                }

                // The cursor is closed before deleting because only the collected paths are
                // needed, e.g. a three-track album yields three paths.
                tracks.close();
                new MediaScanner(ActivityMain.appContext)
                        .deleteFiles(uris);
            }
        } else {
            // addFileToQueue, despite its name, hands the folder and its contents to deleteFiles;
            // its row at folderPosition is then removed from the list.
            AudioLibFragment.addFileToQueue(new File(folderPath));
            // folderPosition must still point at this folder's row in folderItems; the adapter is
            // told afterwards so the list redraws without that row.
            AudioLibFragment.folderItems.remove(folderPosition);
            AudioLibFragment.folderAdapter.notifyDataSetChanged();
        }
        dismiss();
    }

    void playTracks() {
        // Playback starts in PlayTracksRunnable, which switches tabs and animates before a chain
        // of delayed runnables picks the play task for the mode; this menu is dismissed without
        // waiting.
        getActivity().runOnUiThread(new PlayTracksRunnable(this));
        dismiss();
    }

    void shareTracks() {
        ArrayList<Uri> uris = new ArrayList<Uri>();

        if (folderPath == null) {
            Cursor tracks = null;

            switch (ActivityMain.libraryMode) {
                case 2:
                    tracks = audiolibManager.getSongsByArtistCursor(
                            categoryId, null);
                    break;

                case 3:
                    tracks = audiolibManager.getSongsByAlbumCursor(
                            categoryName, null);
                    break;

                case 4:
                    tracks = audiolibManager.getGenreSongsCursor(categoryId, "");
                    break;
            }

            if (tracks != null) {
                int i = tracks.getCount();

                for (int j = 0; j < i; j++) {
                    tracks.moveToPosition(j);
                    uris.add(Uri.parse("file://"
                            + tracks.getString(tracks
                            .getColumnIndex(MediaStore.Audio.Media.DATA))));
                }
            }
        } else {
            // listFiles returns null when the path is not a readable directory, and the loop below
            // is then skipped.
            File[] children = new File(folderPath).listFiles();

            if (children != null) {
                // Only direct children are added, subfolders included as single entries, since
                // listFiles does not recurse.
                for (File file : children) {
                    uris.add(Uri.parse("file://" + file.getPath()));
                }
            }
        }

        Intent localIntent1 = new Intent();
        localIntent1.setAction("android.intent.action.SEND_MULTIPLE");
        localIntent1.putParcelableArrayListExtra("android.intent.extra.STREAM",
                uris);
        localIntent1.setType("*/*");

        // A failure to start the chooser is only logged; the menu is dismissed either way.
        try {
            startActivity(Intent
                    .createChooser(
                            localIntent1,
                            getString(ResHelper
                                    .getStringId("share_sound"))));
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        dismiss();
    }

}
