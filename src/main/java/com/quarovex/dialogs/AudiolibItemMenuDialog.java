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
import com.as.quarovex.audiolib.MediaDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Long-click menu for an audio library category (artist, album, genre) or a folder; arguments come
 * from the fragment bundle read in c().
 */
public class AudiolibItemMenuDialog extends android.support.v4.app.i {

    int categoryId;
    String categoryName;
    MenuItemAdapter menuAdapter;
    ArrayList<MenuItem> menuItems;
    String folderPath = null;
    int sortBy, sortOrder;
    private boolean folderPathUpper = false;
    MediaDatabase audiolibManager;
    private int folderPosition;

    @Override
    public Dialog c(Bundle savedInstanceState) {
        LayoutInflater localLayoutInflater = m().getLayoutInflater();
        View localView = localLayoutInflater.inflate(ResHelper.getLayoutId("dialog_long_click_playlist"),
                null, false);
        StyleApplier.bindView(localView
                        .findViewById(ResHelper.getViewId("rlBackground")),
                "menu_bg");
        Dialog dialog = new Dialog(m(),
                ResHelper.getStyleId("AlertDialogCustom"));
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        new AppUtils();
        // -2 is WRAP_CONTENT, so the height follows the number of menu rows while the width comes
        // from AppUtils.
        window.setLayout(AppUtils.getDialogWidth(m()), -2);
        this.audiolibManager = MediaDatabase.getInstance(m());

        categoryId = i().getInt("audiolibCategoryId");
        categoryName = i().getString("audiolibCategoryName");
        folderPath = i().getString("audiolibFolderPath");

        folderPosition = i().getInt("folderPosition");
        folderPathUpper = i().getBoolean("audiolibFolderPathUpper", false);

        // When a folder path is given, the title shows only the last path segment, e.g.
        // "/sdcard/Music/Rock" becomes "Rock".
        if (folderPath != null)
            categoryName = new File(folderPath).getName();

        menuItems = new ArrayList<MenuItem>();
        // The first row is the title; it has no action id that MenuItemClickListener matches, so
        // clicking it does nothing.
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

        // Delete and send are left out when the upper-folder flag is set, so that entry only
        // offers play, queue and playlist.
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

        this.menuAdapter = new MenuItemAdapter(m(), menuItems);

        EdgeEffectListView localListView = (EdgeEffectListView) localView
                .findViewById(ResHelper
                        .getViewId("dialog_long_click_lv"));

        StyleApplier.bindAbsListView(localListView, "menu_item_selector");
        localListView.setEdgeEffectColor(ResHelper
                .getColor2("over_scroll"));
        StyleApplier.styleListView(localListView, "menu_divider");
        localListView.setAdapter(menuAdapter);

        localListView.setOnItemClickListener(new MenuItemClickListener(this));

        return dialog;
    }

    /**
     * Dismisses on the UI thread first, then opens the playlist picker with this category's id,
     * folder path and title.
     */
    void addToPlaylist() {
        m()
                .runOnUiThread(new DismissRunnable(this));

        android.support.v4.app.r fm = o();

        AddToPlaylistDialog2 addPlaylistFragment = new AddToPlaylistDialog2();

        Bundle args1 = new Bundle();
        args1.putBoolean("fromAudiolibCategory", true);
        args1.putBoolean("fromQueue", false);
        args1.putInt("audiolibId", categoryId);
        args1.putString("audiolibFolderPath", folderPath);
        args1.putString("audiolibTitle", categoryName);
        addPlaylistFragment.g(args1);

        // Shown through o(), not this dialog, so the picker can outlive this menu.
        addPlaylistFragment.a(fm, "fragment_add_playlist");
    }

    void addToQueue() {
        // Switches the now-playing view to mode 0 before tracks are appended.
        NowPlayingFragment.refreshWithMode(0, false);

        // 2: artist, 3: album, 4: genre, 5: folder
        switch (ActivityMain.libraryMode) {
            // Each category case reads its own "inside_*" sort preferences so queued tracks follow
            // the order used inside that category screen.
            case 2: {
                Cursor songs = audiolibManager.getSongsByArtistCursor(
                        categoryId, null);

                if (songs != null) {
                    int playlistSort = PreferenceCache.getInstance(m()).getInt(
                            "inside_artist_sort_by", 0);
                    int playlistView = PreferenceCache.getInstance(m()).getInt(
                            "inside_artist_sort_order", 0);
                    new AddTracksTask(m(), 0, playlistSort, playlistView,
                            this.categoryId).execute(new Cursor[]{songs});
                }
            }
            break;
            case 3: {
                // Albums are looked up by name, not by categoryId, unlike artists and genres.
                Cursor songs = audiolibManager.getSongsByAlbumCursor(
                        categoryName, null);

                if (songs != null) {
                    int playlistSort = PreferenceCache.getInstance(m()).getInt(
                            "inside_album_sort_by", 0);
                    int playlistView = PreferenceCache.getInstance(m()).getInt(
                            "inside_album_sort_order", 0);
                    new AddTracksTask(m(), 0, playlistSort, playlistView,
                            this.categoryId).execute(new Cursor[]{songs});
                }
            }
            break;
            case 4: {
                // Genres pass an empty string where artists and albums pass null.
                Cursor songs = audiolibManager.getGenreSongsCursor(categoryId,
                        "");

                if (songs != null) {
                    int playlistSort = PreferenceCache.getInstance(m()).getInt(
                            "inside_genre_sort_by", 0);
                    int playlistView = PreferenceCache.getInstance(m()).getInt(
                            "inside_genre_sort_order", 0);
                    new AddTracksTask(m(), 0, playlistSort, playlistView,
                            this.categoryId).execute(new Cursor[]{songs});
                }
            }
            break;
            // Folder mode loads tracks from disk in the background; message 22 goes to the main
            // handler before loading starts.
            case 5: {
                String playlist = n().getString(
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

        // Any library mode other than 2 to 5 queues nothing but still dismisses.
        a();
    }

    /**
     * Asks for confirmation; the actual deletion happens in deleteTracks from the positive button.
     */
    void confirmDelete() {
        CustomDialog.Builder builder = new CustomDialog.Builder(m());
        builder.setIcon("menu_ic_delete");
        builder.setTitle(ResHelper
                .getStringId("dialog_delete_track_title"));
        builder.setMessage(
                n().getString(
                        ResHelper
                                .getStringId("dialog_delete_track_message_one_file")))
                .setPositiveButton(
                        ResHelper.getStringId("alert_dialog_ok"),
                        new DeleteClickListener(this))
                .setNegativeButton(
                        ResHelper.getStringId("alert_dialog_cancel"),
                        new CancelClickListener2(this));
        builder.create();
        builder.show();

        // Dismisses the menu right away; the confirmation dialog stays on screen by itself.
        a();
    }

    /**
     * Category mode deletes every track file in the category; folder mode only edits the shown
     * folder list.
     */
    void deleteTracks() {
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
                // Collects the DATA column, the file path, of every row; the cursor is closed
                // before the files are deleted.
                int i = tracks.getCount();
                ArrayList<String> uris = new ArrayList<String>();

                for (int j = 0; j < i; j++) {
                    tracks.moveToPosition(j);
                    uris.add(tracks.getString(tracks
                            .getColumnIndex(MediaStore.Audio.Media.DATA)));
                }

                tracks.close();
                new MediaScanner(ActivityMain.appContext)
                        .deleteFiles(uris);
            }
        } else {
            // In folder mode no file is deleted; the folder is passed to addFileToQueue and its
            // row at folderPosition is removed from the list.
            AudioLibFragment.addFileToQueue(new File(folderPath));
            // folderPosition must still match the row in folderItems, or a different row is
            // removed or the index is out of range.
            AudioLibFragment.folderItems.remove(folderPosition);
            AudioLibFragment.folderAdapter.notifyDataSetChanged();
        }
        a();
    }

    void playTracks() {
        m().runOnUiThread(new PlayTracksRunnable(this));
        a();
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
                // Unlike deleteTracks, this cursor is never closed.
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
            // would then throw.
            File[] children = new File(folderPath).listFiles();

            for (File file : children) {
                uris.add(Uri.parse("file://" + file.getPath()));
            }
        }

        Intent localIntent1 = new Intent();
        localIntent1.setAction("android.intent.action.SEND_MULTIPLE");
        localIntent1.putParcelableArrayListExtra("android.intent.extra.STREAM",
                uris);
        localIntent1.setType("*/*");

        // Starting the chooser can fail when no activity accepts it; the exception is only logged
        // and the dialog still closes.
        try {
            a(Intent
                    .createChooser(
                            localIntent1,
                            a(ResHelper
                                    .getStringId("share_sound"))));
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        a();
    }

}
