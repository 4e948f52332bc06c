/*
 * Shows a dialog that lists every turn stored in MusicDatabase, with a made-up "add new playlist"
 * row (id -1) in front, sized to the menu width and styled from named resources. It reads three
 * flags from the fragment arguments into fields. Row clicks go to a TrackClickListener built
 * around this fragment. getArguments() is dereferenced without a check, so the fragment must have
 * arguments before the dialog is created.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quarovex.app.AppUtils;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.turn.PlaylistAdapter;
import com.quarovex.turn.PlaylistItem;

import java.util.ArrayList;

public class AddToPlaylistDialog extends android.support.v4.app.DialogFragment{
	
	private MusicDatabase library;
	/**
	 * Raw list of PlaylistItem rows. Index 0 is the made-up entry, so list position p holds cursor
	 * row p-1.
	 */
	ArrayList turns;
	PlaylistAdapter adapter;
	boolean fromQueue = false;
	boolean fromAudiolibCategory = false;
	String parentName = null;
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		LayoutInflater add = getActivity().getLayoutInflater();
		View root_view = add.inflate(ResHelper.getLayoutId("add_to_playlist"), null, false);
		StyleApplier.bindView(root_view.findViewById(ResHelper.getViewId("rlBackground")), "menu_bg");
		
		Dialog add_to_playlist_dialog = new Dialog(getActivity(), ResHelper.getStyleId("AlertDialogCustom"));
		add_to_playlist_dialog.setContentView(root_view);
		
		Window window = add_to_playlist_dialog.getWindow();
		new AppUtils();
		window.setLayout(AppUtils.getMenuWidth(getActivity()), LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Nothing in onCreateDialog reads these flags after it assigns them.
		fromQueue = getArguments().getBoolean("fromQueue", false);
        fromAudiolibCategory = getArguments().getBoolean("fromAudiolibCategory", false);
        parentName = getArguments().getString("parentNameForList");
		
		library = MusicDatabase.getInstance(getActivity());
		
		
		// Each turn row is turned into a PlaylistItem by column name. The turn_id, turn and
		// turn_order columns must exist, otherwise getColumnIndex returns -1 and the getter
		// throws.
		Cursor cursor = library.getAllTurnsCursor();
		
		int count = cursor.getCount();
		
		turns = new ArrayList(count);
		
		for (int i = 0; i < count; ++i){
			
			cursor.moveToPosition(i);
			
			PlaylistItem item = new PlaylistItem(cursor.getInt(cursor.getColumnIndex("turn_id")), cursor.getString(cursor.getColumnIndex("turn")), cursor.getInt(cursor.getColumnIndex("turn_order")));
			
			
			turns.add(item);
		}
		
		// This row is inserted at index 0 after the loop, so it always comes first. With three
		// turns in the database the list has four rows, and cursor row 0 sits at position 1.
		turns.add(0, new PlaylistItem(-1, getString(ResHelper.getStringId("audiolib_track_dialog_long_click_add_new_playlist"))));
		adapter = new PlaylistAdapter(getActivity(), ResHelper.getLayoutId("icon_text_list_item"), turns);
		
		EdgeEffectListView listView = (EdgeEffectListView) root_view.findViewById(ResHelper.getViewId("dialog_long_click_lv"));
		
		StyleApplier.styleListView(listView, "menu_divider");
		
		listView.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TrackClickListener(this));
		
		return add_to_playlist_dialog;
	}


}
