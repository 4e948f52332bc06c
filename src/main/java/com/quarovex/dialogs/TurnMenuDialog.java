/*
 * Builds the long-click menu for a queue tab (turn) from the "turnId" and "turnName" arguments,
 * and carries out the chosen action. onCreateDialog fills menuItems and wires up
 * TurnMenuClickListener, which calls the package-private action methods. Each action posts a
 * runnable to the UI thread, then opens a follow-up dialog or, for close, updates the database and
 * the tab list. The static selectAvailableTurn moves the current and playing turn off a tab that
 * is going away; it reads the static activity, so onCreateDialog must have run first.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.AppUtils;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.turn.FragmentTurn;

import java.util.ArrayList;

public class TurnMenuDialog extends DialogFragment {

	private MusicDatabase audioLibrary;
	/**
	 * Package-private so TurnMenuClickListener can pass it to ActivityMain.clearTurn; ids 0 and 1
	 * get a reduced menu.
	 */
	int turnId;
	private String turnName;
	ArrayList menuItems;
	MenuItemAdapter menuAdapter;
	/**
	 * Static so that the static selectAvailableTurn has a context; it is overwritten by every
	 * onCreateDialog.
	 */
	private static Activity activity;

	final void closeTurn() {
		getActivity().runOnUiThread(new DismissTurnMenuRunnable(this));
		if (turnId != 0) {
			audioLibrary.setTurnOpen(turnId, 0);
			// Must run before the plInfos entry is removed, because the neighbour search works
			// from the current tab's index in plInfos.
			selectAvailableTurn(turnId);
			FragmentTurn.plInfos.remove(FragmentTurn.indexOfTurn(turnId));
			TurnLoadTask adapter = new TurnLoadTask(this);
			adapter.execute(new Void[0]);
		}
	}

	final void arrangeTabs() {
		getActivity().runOnUiThread(new FirstTaskRunnable(this));
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		AllPlaylistsDialog dialog = new AllPlaylistsDialog();
		dialog.show(fm, "fragment_arrange_playlist");
	}

	final void renameTurn() {
		getActivity().runOnUiThread(new SecondTaskRunnable(this));
		if (turnId != 1 && turnId != 0) {
			android.support.v4.app.FragmentManager fm = getFragmentManager();
			RenameTurnDialog rename = new RenameTurnDialog();
			Bundle data = new Bundle();
			// Child dialogs receive the id under "turn_id", not under the "turnId" key this dialog
			// reads.
			data.putInt("turn_id", turnId);
			rename.setArguments(data);
			rename.show(fm, "fragment_rename_playlist");
		}
	}

	final void deleteTurnDialog() {
		// Reset even for turns 0 and 1, where no confirmation dialog follows.
		ActivityMain.deleteTurnConfirmed = false;
		getActivity().runOnUiThread(new ThirdTaskRunnable(this));
		if (turnId != 1 && turnId != 0) {
			android.support.v4.app.FragmentManager fm = getFragmentManager();
			YesNoDialog delete = new YesNoDialog();
			Bundle data = new Bundle();
			data.putInt("turn_id", turnId);
			delete.setArguments(data);
			delete.show(fm, "fragment_dialog_delete");
		}
	}

	final void copyTurn() {
		getActivity().runOnUiThread(new FourthTaskRunnable(this));
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		CopyPlaylistDialog dialog = new CopyPlaylistDialog();
		Bundle data = new Bundle();
		data.putInt("turn_id", turnId);
		dialog.setArguments(data);
		dialog.show(fm, "fragment_dialog_copy");
	}

	final void addTurn() {
		getActivity().runOnUiThread(new FifthTaskRunnable(this));
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		CreatePlaylistDialog dialog = new CreatePlaylistDialog();
		dialog.show(fm, "fragment_add_playlist");
	}

	public TurnMenuDialog() {
	}

	/**
	 * Does nothing unless the id being removed is the current or the playing turn.
	 */
	public static void selectAvailableTurn(int removedTurnId) {
		if (removedTurnId == ActivityMain.currentTurnId || removedTurnId == ActivityMain.playingTurnId) {
			int foundTurnId = -1;
			int currentIndex = FragmentTurn.indexOfTurn(ActivityMain.currentTurnId);
			int delta = 1;
			boolean searchStopped;
			// look at the tabs left and right of the current one, moving outwards step by step
			do {
				int jump;
				if (currentIndex >= 0 && (jump = currentIndex - delta) >= 0) {
					int turnId = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(jump)).getTurnId();
					// A tab qualifies only if its playlist exists and has at least one item.
					if (ActivityMain.playlists.get(turnId) != null
							&& ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).size() != 0) {
						foundTurnId = turnId;
						searchStopped = true;
						break;
					}
					searchStopped = false;
				} else {
					// The left side is exhausted; the search stops after this pass unless the
					// right side still has a tab in range.
					searchStopped = true;
				}
				if (currentIndex >= 0) {
					jump = currentIndex + delta;
					if (FragmentTurn.plInfos.size() > jump) {
						int turnId = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(jump)).getTurnId();
						if (ActivityMain.playlists.get(turnId) != null
								&& ((ArrayList) ActivityMain.playlists.get(Integer.valueOf(turnId))).size() != 0) {
							foundTurnId = turnId;
							break;
						}
						// A right-side tab in range keeps the loop going. Example with five tabs
						// and the current tab at index 1: pass 1 checks tabs 0 and 2, pass 2
						// checks tab 3, pass 3 checks tab 4, and pass 4 finds neither side in
						// range and stops.
						searchStopped = false;
					}
				}
				delta++;
			} while (!searchStopped);

			// The current turn moves only when it is the removed one and a usable neighbour was
			// found.
			if (removedTurnId == ActivityMain.currentTurnId && foundTurnId >= 0)
				ActivityMain.currentTurnId = foundTurnId;
			if (removedTurnId == ActivityMain.playingTurnId) {
				if (ActivityMain.playerService != null) {
					// Every item of the old playing list has its bitrate reset to 0 before
					// playback moves.
					for (Object info : (ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)) {
						((Item) info).setBitrate(0);
					}

					try {
						if (ActivityMain.playerService.isPlaying()) {
							ActivityMain.playerService.stopPlayback();
						}
						// A break leaves searchStopped as set on the left side, so a match found on the right
						// leaves it false while one on the left sets it true: play then falls back to turn 0,
						// as it does when the search ended without a usable tab.
						if (searchStopped)
							ActivityMain.currentTurnId = 0;
						// Playback is handed to the current turn (after the fallback above) and
						// restarts at position 0, matching index 0 sent to the service.
						ActivityMain.playingTurnId = ActivityMain.currentTurnId;
						ActivityMain.playingPosition = 0;
						ActivityMain.playerService.setPlaylistId(ActivityMain.playingTurnId);
						// The name is read through the static activity set in onCreateDialog.
						ActivityMain.playerService.setPlaylistName(MusicDatabase.getInstance(activity).getTurnName(ActivityMain.playingTurnId));
						ActivityMain.playerService.setCurrentIndex(0);
						// A non-empty new list is sent to the service and its current track
						// prepared; a missing or empty list clears the service playlist.
						if (ActivityMain.playlists.get(ActivityMain.playingTurnId) != null
								&& ((ArrayList) ActivityMain.playlists.get(ActivityMain.playingTurnId)).size() > 0) {
							ActivityMain.sendTrackPaths();
							ActivityMain.playerService.prepareCurrent();
						} else {
							ActivityMain.playerService.clearPlaylist();
						}
					} catch (RemoteException e) {
						// Any failed remote call leads to a service reconnect; the steps before it
						// in this block have already run.
						ActivityMain.reconnectService();
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = getActivity();
		View rootView = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_long_click_playlist"),
				null, false);
		View rl = rootView.findViewById(ResHelper.getViewId("rlBackground"));
		StyleApplier.bindView(rl, "menu_bg");
		Dialog dialog = new Dialog(getActivity(),
				ResHelper.getStyleId("AlertDialogCustom"));
		dialog.setContentView(rootView);
		Window window = dialog.getWindow();
		new AppUtils();
		// The width comes from AppUtils.getMenuWidth, and the height wraps the list.
		window.setLayout(AppUtils.getMenuWidth(getActivity()),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		audioLibrary = MusicDatabase.getInstance(getActivity());
		// Bundle.getInt returns 0 for a missing key, which gives the smallest menu.
		turnId = getArguments().getInt("turnId");
		turnName = getArguments().getString("turnName");
		menuItems = new ArrayList();
		// Index 0 is a title-only row, so the positions the click listener receives line up with
		// menuItems indices.
		menuItems.add(new MenuItem(turnName));
		menuItems.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_new"), "menu_ic_playlist_new"));
		menuItems
				.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_copy"), "menu_ic_playlist_copy"));
		// Rename and delete appear only for ids above 1, and close for any id but 0, matching the
		// guards in renameTurn, deleteTurnDialog and closeTurn.
		if (turnId > 1)
			menuItems.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_rename"), "menu_ic_playlist_rename"));
		menuItems.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_clear"), "menu_ic_playlist_clear"));
		if (turnId > 1)
			menuItems.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_delete"), "menu_ic_delete"));
		menuItems.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_arrange_tabs"), "menu_ic_playlist_arrange"));
		if (turnId != 0)
			menuItems.add(new MenuItem(ResHelper.getStringId("submenu_queue_playlist_close"), "menu_ic_playlist_close"));
		menuAdapter = new MenuItemAdapter(getActivity(), menuItems);
		EdgeEffectListView menuLV = (EdgeEffectListView) rootView.findViewById(ResHelper
				.getViewId("dialog_long_click_lv"));
		StyleApplier.bindAbsListView(menuLV, "menu_item_selector");
		menuLV.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
		StyleApplier.styleListView(menuLV, "menu_divider");
		menuLV.setAdapter(menuAdapter);
		menuLV.setOnItemClickListener(new TurnMenuClickListener(this));
		return dialog;
	}

}
