/*
 * Shows a long-click menu for one track of the queue tab that is currently shown, and carries out
 * the chosen action. onCreateDialog reads the track fields from the arguments and the turn id from
 * the tab host's current tag. It then fills menuItems, whose labels depend on the track's media
 * type and flag bit 4, and makes QueueTrackMenuClickListener the row listener. Each
 * package-private action looks up the track as
 * ActivityMain.playlists.get(turnId).get(trackPosition), so both values must still point at the
 * same track when it runs. Most actions close the menu themselves. Deletion goes through a second
 * confirmation dialog, whose OK listener calls back into deleteTrack.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.PlaylistManager;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.audiolib.MediaScanner;
import com.as.quarovex.dragndrop.Item;
import com.as.quarovex.trackinfo.InfoTrackFragment;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

/**
 * Long-click menu for one track in the currently shown queue tab; the tab is read from the tab
 * host, not from the arguments.
 */
public class QueueTrackMenuDialog extends DialogFragment {

	private static Activity activity;
	/**
	 * Set in onCreateDialog. removeFromQueue and showTrackInfo use their own local instance
	 * instead.
	 */
	MusicDatabase audioLibrary;
	String trackData;
	int trackId;
	/**
	 * The index inside the playlist of turnId. Without arguments it stays 0, which selects the
	 * first track.
	 */
	int trackPosition;
	String trackTitle;
	String trackArtist;
	/**
	 * Rows are added in onCreateDialog in the order in which they appear in the list.
	 */
	ArrayList menuItems;
	MenuItemAdapter menuAdapter;
	/**
	 * The key into ActivityMain.playlists that every action uses.
	 */
	private int turnId;

	public QueueTrackMenuDialog() {
		// Runs before the fragment is attached, so getActivity() returns null here and the static
		// field is overwritten with null on each construction.
		activity = getActivity();
	}

	final void shareTrack() {
		// The file to share is the path of the queued Item, not the trackData argument.
		MediaScanner mscan = new MediaScanner(getContext());
		mscan.shareFile(((Item) ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).get(trackPosition))
				.getPath());
		dismiss();
	}

	final void confirmDeleteTrack() {
		// Dismissed first, so the confirm dialog below is built from getActivity() while the
		// fragment is still attached but closing.
		dismiss();
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setIcon("menu_ic_delete");
		builder.setTitle(ResHelper.getStringId("dialog_delete_track_title"));
		String msg = getResources().getString(ResHelper.getStringId("dialog_delete_track_message_one_file"));

		// OK leads to QueueTrackDeleteConfirmListener and then deleteTrack. Cancel does nothing.
		builder.setMessage(msg).setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new QueueTrackDeleteConfirmListener(this))

		.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new QueueTrackDeleteCancelListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * The final flag passed as true, unlike removeFromQueue, which passes false.
	 */
	final void deleteTrack() {
		// The fragment was dismissed before the confirmation opened, so the main activity instance
		// is used rather than getActivity(), which may no longer be attached.
		PlaylistManager manager = new PlaylistManager(ActivityMain.instance);
		manager.removeTracks(turnId, trackPosition, true);
		dismiss();
	}

	final void addToPlaylist() {
		// Dismissal is posted to the UI thread, so the fragment manager is still usable for
		// showing the next dialog.
		getActivity().runOnUiThread(new DismissTrackMenuRunnable(this));
		// Arguments are read again here because the add dialog gets the position plus
		// fromQueue=true and looks the track up in the queue itself.
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		AddItemToPlaylistDialog dialog = new AddItemToPlaylistDialog();
		Bundle data = new Bundle();
		data.putInt("trackPosition", trackPosition);
		data.putBoolean("fromQueue", true);
		dialog.setArguments(data);
		dialog.show(fm, "fragment_add_playlist");
	}

	final void removeFromQueue() {
		// Tab 1 is treated differently: the track's database row is deleted through a callback
		// after updateTrack, instead of removing it by position.
		if (turnId == 1) {
			// getDateAdded() is used as the database key passed to deleteSong here and in the
			// branch below.
			long idSong = ((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).getDateAdded();
			// All three flags are false, and the delete by idSong is left to FavoriteAddRunnable.
			PlaylistManager manager = new PlaylistManager(getActivity());
			manager.updateTrack(
					(Item) ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).get(trackPosition), false, false,
					false, new FavoriteAddRunnable(this, idSong));
		} else {
			// The database row is deleted first, and only then is the track removed from the
			// playlist by position.
			MusicDatabase audioLibrary = MusicDatabase.getInstance(getActivity());
			audioLibrary.deleteSong(Long.valueOf(((Item) ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId)))
					.get(trackPosition)).getDateAdded()));
			PlaylistManager manager = new PlaylistManager(getActivity());
			manager.removeTracks(turnId, trackPosition, false);
		}
		dismiss();
	}

	final void toggleTrackDisabled() {
		// isDisabled holds the state after the toggle. For example, flags 6 become 6 & -5 = 2
		// (enabled), and flags 2 become 2 | 4 = 6 (disabled).
		boolean isDisabled = false;
		// Flag bit 4 marks a track as disabled; & -5 clears only that bit.
		if ((((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).getFlags() & 4) > 0) {
			((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).setFlags(((Item) ((ArrayList) ActivityMain.playlists
					.get(Integer.valueOf(turnId))).get(trackPosition)).getFlags() & -5);
			isDisabled = false;
		} else {
			((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).setFlags(((Item) ((ArrayList) ActivityMain.playlists
					.get(Integer.valueOf(turnId))).get(trackPosition)).getFlags() | 4);
			isDisabled = true;
		}
		// The flag is changed on the shared Item, so refreshing the now-playing adapter is enough
		// to redraw the row.
		NowPlayingFragment.listAdapter.notifyDataSetChanged();
		// The service's list is updated only when this tab is the playing one. For other tabs,
		// only the flag and queueChanged change.
		if (ActivityMain.playingTurnId == turnId) {
			// trackPaths mirrors the playing queue by position, so it is rebuilt when its length
			// no longer matches the list before indexing into it.
			if (ActivityMain.trackPaths == null || ActivityMain.trackPaths.length != ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).size())
				ActivityMain.buildTrackPaths();
			if (isDisabled) {
				// A disabled track keeps its slot but gets an empty path, so positions stay
				// aligned with the queue.
				ActivityMain.trackPaths[trackPosition] = "";
			} else {
				ActivityMain.trackPaths[trackPosition] = ((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).getPath();
			}
			// On a remote failure the service is reconnected; the local flag change is kept either
			// way.
			if (ActivityMain.playerService != null)
				try {
					ActivityMain.playerService.setTrackSoundUri(trackPosition, ActivityMain.trackPaths[trackPosition]);
				} catch (RemoteException e) {
					e.printStackTrace();
					ActivityMain.reconnectService();
				}
		}
		// Set after every toggle, whether or not this tab is the one playing.
		ActivityMain.queueChanged = true;
		dismiss();
	}

	final void toggleFavorite() {
		((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).getId();
		// track is the Item in this queue. Its path, not its id, is what identifies it in the
		// favorites list.
		Item track = (Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition);
		PlaylistManager manager = new PlaylistManager(getActivity());
		// Favorites live in list 1; the track's path is looked up there to decide between removing
		// and adding.
		int position = manager.indexOfTrack(track.getPath(), (ArrayList) ActivityMain.playlists.get(Integer.valueOf(1)));
		if (position >= 0) {
			// The favorite entry's getDateAdded() serves as the key given to the remove callback,
			// as in removeFromQueue.
			long favoriteSongId = ((Item) ((ArrayList) ActivityMain.playlists.get(1)).get(new PlaylistManager().indexOfTrack(track.getPath(),
					(ArrayList) ActivityMain.playlists.get(Integer.valueOf(1))))).getDateAdded();
			manager = new PlaylistManager(getActivity());
			// The first flag is false when removing, and the add branch below passes true.
			manager.updateTrack(track, false, false, false, new FavoriteRemoveRunnable(this, favoriteSongId));
		} else {
			ArrayList list = new ArrayList();
			// A copy is queued so the favorites playlist gets its own Item, not the one in this
			// queue.
			list.add(track.copy());
			String favorites = getResources().getString(ResHelper.getStringId("favorites"));
			manager = new PlaylistManager(getActivity());
			// The callback gets the localized favorites name and the one-item list, so a favorites
			// playlist can be created with the copy.
			manager.updateTrack(track, true, false, false, new CreateFavoritesPlaylistRunnable(this, favorites, list));
		}
		dismiss();
	}

	final void showTrackInfo() {
		MusicDatabase audioLibrary = MusicDatabase.getInstance(getActivity());
		// The container is made visible because the info fragment is placed into it by
		// showInfoFragment.
		ActivityMain.mainContainer.setVisibility(View.VISIBLE);
		Bundle data = new Bundle();
		// Any failure while reading the track leaves the bundle partly filled; the info fragment
		// is still shown with whatever was put.
		try {
			Item songInfo = (Item) ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).get(trackPosition);
			// Keys follow what the info fragment reads, not the getter names, for example
			// "albumCover" holds getLyrics() and "number" holds getRating().
			data.putString("albumCover", ((Item) songInfo).getLyrics());
			data.putString("artist", ((Item) songInfo).getArtist());
			data.putString("title", ((Item) songInfo).getTitle());
			data.putString("album", ((Item) songInfo).getAlbum());
			data.putInt("number", ((Item) songInfo).getRating());
			data.putInt("year", ((Item) songInfo).getYear());
			data.putLong("duration", ((Item) songInfo).getDuration());
			// The genre is not stored on the Item, so it is looked up in the database by the track
			// id.
			data.putString("genre", audioLibrary.getSongGenreName(((Item) songInfo).getId()));
			data.putString("file", ((Item) songInfo).getPath());
			data.putLong("dateFile", ((Item) songInfo).getAddedTime());
			data.putLong("dateAdd", ((Item) songInfo).getModified());
			data.putLong("listingCount", ((Item) songInfo).getSize());
			data.putLong("trackId", ((Item) songInfo).getId());
			// The technical details are read from the file path, which is the step most likely to
			// throw.
			String otherStats = FragmentPlayer.buildTechString(((Item) songInfo).getPath());
			data.putString("other", otherStats);
		} catch (Exception cursorExc) {
			cursorExc.printStackTrace();
		}

		// This runs even after an exception, so the info screen may open with some keys missing.
		showInfoFragment(getActivity(), data);
		dismiss();
	}

	public void showInfoFragment(FragmentActivity activity, Bundle data) {
		// Set before the transaction so the main activity knows the info screen is open; the back
		// stack entry lets Back return here.
		ActivityMain.infoTrackOpen = true;
		InfoTrackFragment infoTrackFragment = createInfoFragment();
		infoTrackFragment.setArguments(data);
		// The platform fragment manager is used here, not the support manager that shows this
		// dialog. The same animator pair serves both entering and returning from the back stack.
		activity.getFragmentManager().beginTransaction()
				.setCustomAnimations(ResHelper.getAnimatorId("pop_enter_prefs"),
						ResHelper.getAnimatorId("pop_exit_prefs"),
						ResHelper.getAnimatorId("pop_enter_prefs"),
						ResHelper.getAnimatorId("pop_exit_prefs"))
				.replace(ResHelper.getViewId("main_container"), infoTrackFragment, "mInfoTrackFragment")
				.addToBackStack(null).commit();
	}

	/**
	 * Separate factory so a subclass can supply a different info fragment.
	 */
	protected InfoTrackFragment createInfoFragment() {
		return new InfoTrackFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View rootView = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_long_click_playlist"),
				null, false);
		View rl = rootView.findViewById(ResHelper.getViewId("rlBackground"));
		StyleApplier.bindView(rl, "menu_bg");
		// A plain Dialog with the custom style is used instead of CustomDialog, so the menu keeps
		// its own background and list.
		Dialog dialog = new Dialog(getActivity(), ResHelper.getStyleId("AlertDialogCustom"));
		dialog.setContentView(rootView);
		// The width comes from AppUtils.getMenuWidth, and the height follows the number of rows.
		dialog.getWindow().setLayout(AppUtils.getMenuWidth(getActivity()),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		audioLibrary = MusicDatabase.getInstance(getActivity());
		// Without arguments the fields keep their defaults: 0 for the numbers and null for the
		// strings.
		if (getArguments() != null) {
			trackId = getArguments().getInt("trackId");
			trackData = getArguments().getString("trackData");
			trackTitle = getArguments().getString("trackTitle");
			trackArtist = getArguments().getString("trackArtist");
			trackPosition = getArguments().getInt("trackPosition");
		}
		// The tab tag must parse as an int turn id; a non-numeric tag throws.
		turnId = Integer.parseInt(FragmentTurn.tabHost.getCurrentTabTag());
		menuItems = new ArrayList();
		// The header row is the first row, and String.valueOf turns a null artist into "null". For
		// example, a null artist with title X gives "null - X".
		menuItems.add(new MenuItem((new StringBuilder(String.valueOf(trackArtist))).append(" - ").append(trackTitle)
				.toString()));
		menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_info"), "menu_ic_info"));
		// Media type 1 is taken to mean the track is already a favorite, which selects the remove
		// label instead of add.
		if (((Item) ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).get(trackPosition)).getMediaType() != 1) {
			menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_add_to_favorite"),
					"menu_ic_favorite"));
		} else {
			menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_add_from_favorite"),
					"menu_ic_favorite_off"));
		}
		menuItems
				.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_copy"), "menu_ic_track_add"));
		menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_remove"), "menu_ic_track_remove"));
		// Label shows the action that applies: "on" when bit 4 is set, "off" otherwise.
		if ((((Item) ((ArrayList) ActivityMain.playlists.get(turnId)).get(trackPosition)).getFlags() & 4) > 0) {
			menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_on"), "menu_ic_track_off"));
		} else {
			menuItems
					.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_off"), "menu_ic_track_off"));
		}
		menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_delete"), "menu_ic_delete"));
		menuItems.add(new MenuItem(ResHelper.getStringId("queue_dialog_long_click_send"), "menu_ic_send"));
		// The adapter wraps menuItems directly, so adding rows after this point changes the list
		// that is shown.
		menuAdapter = new MenuItemAdapter(getActivity(), menuItems);
		EdgeEffectListView menuLV = (EdgeEffectListView) rootView.findViewById(ResHelper
				.getViewId("dialog_long_click_lv"));
		StyleApplier.bindAbsListView(menuLV, "menu_item_selector");
		menuLV.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
		StyleApplier.styleListView(menuLV, "menu_divider");
		menuLV.setAdapter(menuAdapter);
		// The listener gets this fragment so it can reach menuItems and the action methods.
		menuLV.setOnItemClickListener(new QueueTrackMenuClickListener(this));
		return dialog;
	}

}
