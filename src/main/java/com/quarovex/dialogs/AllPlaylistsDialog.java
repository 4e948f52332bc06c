/*
 * Shows the open turns in a drag-sortable list inside a menu-width dialog. onCreateDialog copies
 * each open turn from the MusicDatabase cursor into the turns list, wraps that list in a
 * PlaylistAdapter and hands drops to PlaylistDropListener. That listener reads the package-private
 * audioLibrary, turns and adapter fields, so they are only usable after onCreateDialog has run.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.quarovex.app.AppUtils;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.DragSortListView;
import com.quarovex.turn.PlaylistAdapter;
import com.quarovex.turn.PlaylistItem;

import java.util.ArrayList;

public class AllPlaylistsDialog extends DialogFragment {
	MusicDatabase audioLibrary;
	ArrayList<PlaylistItem> turns;
	PlaylistAdapter adapter;
	
	/**
	 * Built when the fragment is constructed, with a reference to it; it reaches the fields above
	 * through that reference and keeps no state of its own.
	 */
	private DragSortListView.DropListener dropListener = new PlaylistDropListener(this);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogView = getActivity().getLayoutInflater().inflate(
				ResHelper.getLayoutId("dialog_all_playlists"), null, false);
		View rlBackground = dialogView.findViewById(ResHelper.getViewId("rlBackground"));
		StyleApplier.bindView(rlBackground, "menu_bg");
		Dialog dialog = new Dialog(getActivity(), ResHelper.getStyleId("AlertDialogCustom"));

		dialog.setContentView(dialogView);
		Window window = dialog.getWindow();
		new AppUtils();
		// Width comes from the menu width helper and height wraps the content, so the dialog is as
		// wide as the menu.
		window.setLayout(AppUtils.getMenuWidth(getActivity()),
				LayoutParams.WRAP_CONTENT);
		audioLibrary = MusicDatabase.getInstance(getActivity());
		Cursor allTurns = audioLibrary.getOpenTurnsCursor();
		final int c = allTurns.getCount();
		// Capacity is the full row count, one more than the items added, because the loop starts
		// at row 1; a 4-row cursor yields 3 items from positions 1 to 3.
		turns = new ArrayList<PlaylistItem>(c);
		// the first row is skipped
		for (int i = 1; i < c; i++) {
			allTurns.moveToPosition(i);

			String sss = "id = " + allTurns.getInt(allTurns.getColumnIndex("turn_id")) + 
					" name = " + allTurns.getString(allTurns.getColumnIndex("turn"));
			turns.add(new PlaylistItem(allTurns.getInt(allTurns
					.getColumnIndex("turn_id")), allTurns
					.getString(allTurns.getColumnIndex("turn")),
					allTurns.getInt(allTurns
							.getColumnIndex("turn_order")))
			);
		}
		// Closed once every row is copied into a PlaylistItem, so the adapter works only from the
		// list.
		allTurns.close();
		adapter = new PlaylistAdapter(getActivity(),
				ResHelper.getLayoutId("icon_text_list_item"), turns);

		DragSortListView dlv = (DragSortListView) dialogView
				.findViewById(ResHelper.getViewId("dialog_lv"));
		StyleApplier.styleListView(dlv, "menu_divider");
		dlv.setAdapter(adapter);
		dlv.setDropListener(dropListener);

		return dialog;
	}
}
