/*
 * Long-press menu for one library track. onCreateDialog reads the arguments, then takes the Item
 * from whichever list matches ActivityMain's current category. It builds a header plus info,
 * favourite, queue, playlist, delete and send rows. TrackMenuClickListener then calls one of the
 * package-private action methods, each of which uses the stored track and closes the menu.
 * Deletion goes through a second confirmation whose OK listener calls back into confirmDelete.
 * Favourite changes run through PlaylistManager.updateTrack with a runnable as the follow-up step.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.app.PlaylistManager;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.trackinfo.InfoTrackFragment;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

public class TrackMenuDialog extends DialogFragment {
    MenuItemAdapter menuAdapter;
    ArrayList menuItems;
    /**
     * The Item that every action uses; it is set only in onCreateDialog, so the action methods
     * must not run before the dialog has been created.
     */
    Item track;
    String trackArtist;
    /**
     * Index into whichever list onCreateDialog chooses; addToPlaylist passes it on unchanged.
     */
    int trackPosition;
    String trackTitle;
    private String folderPath = null;
    private String parentName = null;

    /**
     * Closes this menu through TrackMenuDismissRunnable, then opens AddItemToPlaylistDialog, which
     * receives the position, folder path and parent name rather than the Item itself.
     */
    final void addToPlaylist() {
        getActivity().runOnUiThread(new TrackMenuDismissRunnable(this));
        AddItemToPlaylistDialog playlistDialog = new AddItemToPlaylistDialog();
        Bundle args2 = new Bundle();
        args2.putInt("trackPosition", trackPosition);
        // These flags mark the request as coming from a library category rather than from the
        // queue.
        args2.putBoolean("fromAudiolibCategory", true);
        args2.putBoolean("fromQueue", false);
        args2.putString("audiolibFolderPath", folderPath);
        args2.putString("audiolibTitle", parentName);
        playlistDialog.setArguments(args2);
        playlistDialog.show(getFragmentManager(), "fragment_add_playlist");
    }

    /**
     * Queues the Item returned by track.copy() rather than track itself, inserting it into the
     * list named by the localized queue_name string with mode 0.
     */
    final void addToQueue() {
        ArrayList selectedPaths = new ArrayList();
        Item item = track.copy();
        selectedPaths.add(item);
        NowPlayingFragment.refreshWithMode(0, false);
        String queueName = getResources().getString(ResHelper.getStringId("queue_name"));
        PlaylistInsertTask task = new PlaylistInsertTask(getActivity(), 0, queueName);
        task.execute(new ArrayList[]{selectedPaths});
        dismiss();
    }

    /**
     * Hands the file path to MediaScanner for sharing and closes the menu without waiting for any
     * result.
     */
    final void sendTrack() {
        MediaScanner media = new MediaScanner(getContext());
        media.shareFile(track.getPath());
        dismiss();
    }

    /**
     * Closes the menu, then shows a CustomDialog confirmation; OK reaches confirmDelete through
     * DeleteConfirmListener, and Cancel runs a handler that does nothing.
     */
    final void deleteTrack() {
        getActivity().runOnUiThread(new TrackDeleteDismissRunnable(this));
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(ResHelper.getStringId("dialog_delete_track_title"));
        builder.setIcon("menu_ic_delete");
        builder.setMessage(getResources().getString(ResHelper.getStringId("dialog_delete_track_message_one_file")))
                .setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new DeleteConfirmListener(this))
                .setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new DeleteCancelListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Runs after the menu has been dismissed, so it relies only on the stored track and
     * ActivityMain's static state; when mainActivity is null nothing happens.
     */
    final void confirmDelete() {
        if (ActivityMain.mainActivity != null) {
            // leave the list screen when the deleted track is the last one shown
            if (ActivityMain.currentCategory != 5 && (AudioLibTracksFragment.adapter == null || AudioLibTracksFragment.adapter.getCount() <= 1)) {
                // For example, with category 3 and an adapter count of 1, or with a null adapter,
                // the screen is popped before the file is deleted; category 5 never pops.
                ActivityMain.mainActivity.onBackPressed();
            }
            MediaScanner media = new MediaScanner(ActivityMain.mainActivity);
            media.deleteFile(track.getPath());
            dismiss();
            return;
        }
    }

    final void toggleFavorite() {
        long trackId = track.getId();
        // Favourites are the playlist at index 1 of ActivityMain.playlists, and membership is
        // decided by the track path rather than by the id.
        ArrayList favoriteTracks = (ArrayList) ActivityMain.playlists.get(1);
        int trackIndex = new PlaylistManager(getActivity()).indexOfTrack(track.getPath(), favoriteTracks);
        // When the path is found, the entry's date-added value goes to FavoriteTrackRunnable and
        // updateTrack is called with false. Otherwise updateTrack is called with true and an
        // AddToFavoritesRunnable holding a copy of the track and the localized favorites list
        // name.
        if (trackIndex >= 0) {
            favoriteTracks = (ArrayList) ActivityMain.playlists.get(1);
            // The index is looked up again with a PlaylistManager built without a context; it
            // equals trackIndex as long as the favourites list has not changed in between.
            long dateAdded = ((Item) favoriteTracks.get(new PlaylistManager().indexOfTrack(track.getPath(),
                    (ArrayList) ActivityMain.playlists.get(1))))
                    .getDateAdded();
            new PlaylistManager(getActivity()).updateTrack(track, false,
                    false, false, new FavoriteTrackRunnable(this, dateAdded));
        } else {
            ArrayList selectedPaths = new ArrayList();
            Item item = track.copy();
            selectedPaths.add(item);
            String listName = getResources().getString(ResHelper.getStringId("favorites"));
            new PlaylistManager(getActivity()).updateTrack(track, true,
                    false, false, new AddToFavoritesRunnable(this, listName,
                    selectedPaths));
        }
        dismiss();
    }

    /**
     * Sets the static infoTrackOpen flag and shows the info overlay. It fills a Bundle from the
     * track and swaps main_container to an InfoTrackFragment on the back stack, then closes the
     * menu.
     */
    final void showInfo() {
        ActivityMain.infoTrackOpen = true;
        MusicDatabase mediadb = MusicDatabase.getInstance(getActivity());
        ActivityMain.infoOverlay.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        // An exception while reading track fields is printed, and the fragment still opens with
        // whatever keys were put before the failure.
        try {
            args.putString("albumCover", track.getLyrics());
            args.putString("artist", track.getArtist());
            args.putString("title", track.getTitle());
            args.putString("album", track.getAlbum());
            args.putInt("number", track.getRating());
            args.putInt("year", track.getYear());
            args.putLong("duration", track.getDuration());
            args.putString("genre", mediadb.getSongGenreName(track.getId()));
            args.putString("file", track.getPath());
            args.putLong("dateFile", track.getAddedTime());
            args.putLong("dateAdd", track.getModified());
            args.putLong("listingCount", track.getSize());
            args.putLong("trackId", track.getId());
            args.putString("other", FragmentPlayer.buildTechString(track.getPath()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        InfoTrackFragment infoFragment = createInfoFragment();
        infoFragment.setArguments(args);
        // Uses the activity's own FragmentManager rather than this DialogFragment's, with the same
        // animator pair for entering and popping; addToBackStack lets Back return to the previous
        // screen.
        getActivity().getFragmentManager().beginTransaction()
                .setCustomAnimations(ResHelper.getAnimatorId("pop_enter_prefs"),
                        ResHelper.getAnimatorId("pop_exit_prefs"),
                        ResHelper.getAnimatorId("pop_enter_prefs"),
                        ResHelper.getAnimatorId("pop_exit_prefs"))
                .replace(ResHelper.getViewId("main_container"), infoFragment, "mInfoTrackFragment")
                .addToBackStack(null)
                .commit();

        dismiss();
    }

    /**
     * Overridable factory; showInfo sets the arguments on whatever fragment this returns.
     */
    protected InfoTrackFragment createInfoFragment() {
        return new InfoTrackFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle) {
        View v = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_long_click_playlist"), null, false);
        StyleApplier.bindView(v.findViewById(ResHelper.getViewId("rlBackground")), "menu_bg");

        Dialog dlg = new Dialog(getActivity(), ResHelper.getStyleId("AlertDialogCustom"));
        dlg.setContentView(v);
        dlg.getWindow().setLayout(AppUtils.getMenuWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Missing string arguments read as null, which string concatenation shows as "null" in the
        // header; a missing position reads as 0.
        trackTitle = getArguments().getString("trackTitle");
        trackArtist = getArguments().getString("trackArtist");
        trackPosition = getArguments().getInt("trackPosition");
        folderPath = getArguments().getString("audiolibFolderPath");
        parentName = getArguments().getString("parentNameForList");

        // Chooses the list the position indexes into: category 0 uses the library adapter, a
        // non-zero sub-category uses the sub-list, a folder path finds the track by path, and
        // anything else (the Songs list) uses the track list.
        if (ActivityMain.currentCategory == 0) {
            // Category 0 indexes the library adapter's visible items, so trackPosition must be in
            // range for that list.
            track = (Item) AudioLibHomeFragment.libraryAdapter.getVisibleItems().get(trackPosition);
        } else if (ActivityMain.currentSubCategory != 0) {
            track = (Item) AudioLibTracksFragment.items.get(trackPosition);
        } else if (folderPath != null) {
            String path = "path" + folderPath;
            track = AudioLibFragment.findItemByPath(folderPath, getActivity());
            String currentItem = "currentItem" + track.getPath();
        } else {
            ArrayList tracks = ActivityMain.getTrackList(getActivity());
            track = (Item) tracks.get(trackPosition);
        }

        menuItems = new ArrayList();
        // Header row first; TrackMenuClickListener matches rows by action id, so the order of the
        // rows below does not affect which method a tap reaches.
        menuItems.add(new MenuItem(trackArtist + " - " + trackTitle));

        menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_info"), "menu_ic_info"));
        // Media type 1 gets the remove-from-favourites row and any other type the add row; both
        // reach toggleFavorite, which checks the favourites list itself.
        if (track.getMediaType() != 1) {
            menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_to_fav"), "menu_ic_favorite"));
        } else {
            menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_from_fav"), "menu_ic_favorite_off"));
        }
        menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_add_to_queue"), "menu_ic_track_add_queue"));
        menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_add_to_playlist"), "menu_ic_track_add"));
        menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_delete"), "menu_ic_delete"));
        menuItems.add(new MenuItem(ResHelper.getStringId("audiolib_track_dialog_long_click_send"), "menu_ic_send"));
        menuAdapter = new MenuItemAdapter(getActivity(), menuItems);

        EdgeEffectListView list = (EdgeEffectListView) v.findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        StyleApplier.bindAbsListView(list, "menu_item_selector");
        list.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.styleListView(list, "menu_divider");
        list.setAdapter(menuAdapter);
        list.setOnItemClickListener(new TrackMenuClickListener(this));
        return dlg;
    }
}
