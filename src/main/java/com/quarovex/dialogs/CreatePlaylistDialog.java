/*
 * Asks for a playlist name, pre-filled with a name not yet taken in MusicDatabase. On OK,
 * PlaylistNameClickListener creates the turn and starts CreatePlaylistTask. That task reloads
 * turns and playlists off the UI thread. Back on the UI thread it adds the track or tracks chosen
 * by the arguments, clears their selection if asked, and then tells the listener. The arguments
 * decide which list the items come from, so they must be set before onCreateDialog runs.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlaylistInsertTask;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.AudioTrack;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.turn.FragmentTurn;
import com.quarovex.turn.NowPlayingFragment;

import java.util.ArrayList;

public class CreatePlaylistDialog extends android.support.v4.app.DialogFragment{
	
	/**
	 * -1 means no row was chosen. In that case CreatePlaylistTask only reloads the audio library's
	 * playlists and adds nothing.
	 */
	private int trackPosition = -1;
	/**
	 * When 0 or more, this replaces the current tab's turn id as the queue that the single item is
	 * read from.
	 */
	private int turnId = -1;
	private boolean fromSelect;
	private boolean fromQueue;
	private boolean fromAudiolibCategory;
	private boolean unSelect = false;
	/**
	 * Kept only in this field and not in the arguments, so a recreated fragment starts with it
	 * null until setListener is called again.
	 */
	PlaylistDialogListener listener;
	
	public interface PlaylistDialogListener {

        public void onPlaylistCreated(int playlistId, String playlistName);

        public void onCancel();
    }
	
	/**
	 * Collects the items to add and inserts them in the background. libraryMode 1, 0 and 5 select
	 * the source adapter; any other mode uses AudioLibTracksFragment.
	 */
	private void addTracksToPlaylist(String playlistName, int playlistId){
		
		int updatedTurnId = 0;
		
		// The current tab tag is parsed as a turn id, so it must be a decimal integer or parseInt
		// throws NumberFormatException.
		String s = FragmentTurn.tabHost.getCurrentTabTag();
		updatedTurnId = Integer.parseInt(s);
		
		ArrayList<Item> updatedItems = null;
		
		// Bulk path that copies the whole selection. If neither fromQueue nor fromAudiolibCategory
		// is set, updatedItems stays null and is passed to the task as it is.
		if (fromSelect){
			
			if (fromQueue){
				updatedItems = ActivityMain.copyItems(NowPlayingFragment.selectedItems);
			}else if (fromAudiolibCategory){
				
			if( ActivityMain.libraryMode == 1 ) {
					updatedItems = ActivityMain.copyItems(AudioLibFragment.trackAdapter.getSelectedItems());
				} else if( ActivityMain.libraryMode == 0 ) {
					updatedItems = ActivityMain.copyItems(AudioLibHomeFragment.libraryAdapter.getSelectedItems());
				} else if( ActivityMain.libraryMode == 5 ) { 
					// Mode 5 takes the list returned by AudioLibFragment.loadItems(getActivity(),
					// null) instead of an adapter's selected items.
					updatedItems = ActivityMain.copyItems(AudioLibFragment.loadItems(getActivity(), null));
				}else updatedItems = ActivityMain.copyItems(AudioLibTracksFragment.adapter.getSelectedItems());
				
			}
			
		}else{
			
			updatedItems = new ArrayList();
			
			// Example: with tab tag "3" and a turnId argument of 7, the queue item is read from
			// playlists.get(7); with turnId -1 it stays 3.
			if (turnId >= 0) updatedTurnId = turnId;
			
			if (fromQueue){
				ArrayList<Item> pli = (ArrayList<Item>) ActivityMain.playlists.get(Integer.valueOf(updatedTurnId));
			
				// trackPosition must be a valid index into that turn's list, and the map must hold
				// the key, or this line throws.
				updatedItems.add(new Item(pli.get(trackPosition)));
			}else{
			
				if( ActivityMain.libraryMode == 1 ) {
					Item item = AudioLibFragment.trackAdapter.getItemAt(trackPosition);
					updatedItems.add(new Item(item));
				} else if( ActivityMain.libraryMode == 0 ) {
					Item item = AudioLibHomeFragment.libraryAdapter.getItemAt(trackPosition);
					updatedItems.add(new Item(item));
				} else if( ActivityMain.libraryMode == 5 ) {
					// The folder adapter holds AudioTrack objects, so the row is matched back to a
					// library Item by its path before it is wrapped.
					AudioTrack item = (AudioTrack)AudioLibFragment.folderAdapter.getItem(trackPosition);
					Item updatedItem = AudioLibFragment.findItemByPath(item.getPath(), ActivityMain.instance);
					updatedItems.add(new Item(updatedItem));
				} else{
					Item item = AudioLibTracksFragment.adapter.getItemAt(trackPosition);
					updatedItems.add(new Item(item));
				}
			}
		}
		
		PlaylistInsertTask pit = new PlaylistInsertTask(getActivity(), playlistId, playlistName);
		// The whole item list is passed as the task's single varargs argument.
		pit.execute(new ArrayList[]{updatedItems});
			
	}
	
	/**
	 * Resets selection in the same source list that addTracksToPlaylist read from, then refreshes
	 * that view and hides its select bar.
	 */
	private void clearSelection(){
		if (fromQueue){
			NowPlayingFragment.selectedItems.clear();
			
			// Flags are cleared on ActivityMain.currentTurn's list, which can differ from the turn
			// id used when reading the item.
			ArrayList<Item> items = (ArrayList<Item>) ActivityMain.playlists.get(ActivityMain.currentTurn);
			
			for (Item item : items){
				item.setFlags(item.getFlags() & ~1);
			}
			
			NowPlayingFragment.listAdapter.notifyDataSetChanged();
			
			NowPlayingFragment.onQueueUpdated(NowPlayingFragment.activity);
			
		}else if (fromAudiolibCategory){
			if( ActivityMain.libraryMode == 1 ) {
				
				AudioLibFragment.trackAdapter.clearSelected();
				// Mode 1 clears the adapter's own selection at once. Clearing the flags on
				// ActivityMain.libraryTracks and the refresh are left to ClearSelectionTask.
				new ClearSelectionTask(this).execute(new Void[0]);
				
			} else if( ActivityMain.libraryMode == 0 ) {
				AudioLibHomeFragment.libraryAdapter.clearSelected();
				for (Item item : (ArrayList<Item>) AudioLibHomeFragment.items){
					item.setFlags(item.getFlags() & ~1);
				}
				AudioLibHomeFragment.libraryAdapter.notifyDataSetChanged();
				AudioLibHomeFragment.hideSelectBar(AudioLibHomeFragment.activity);
			} else if( ActivityMain.libraryMode == 5 ) {
				AudioLibFragment.folderAdapter.clearSelected();
				for (AudioTrack track : (ArrayList<AudioTrack>) AudioLibFragment.folderItems){
					track.setSelected(false);
				}
				AudioLibFragment.folderAdapter.notifyDataSetChanged();
				AudioLibFragment.hideSelectBar(AudioLibFragment.activity);
			}else{
				AudioLibTracksFragment.adapter.clearSelected();
				for (Item item : (ArrayList<Item>) AudioLibTracksFragment.items){
					item.setFlags(item.getFlags() & ~1);
				}
				AudioLibTracksFragment.adapter.notifyDataSetChanged();
				AudioLibTracksFragment.hideSelectBar(AudioLibTracksFragment.activity);
			}
		}
	}
	
	/**
	 * Run with {name, id}, and params[1] must be an Integer. onPostExecute shows the current turn,
	 * adds items only when trackPosition is above -1, then calls onPlaylistCreated, in that order.
	 */
	class CreatePlaylistTask extends AsyncTask<Object, Void, Void> {
		
		String playlistName;
		int playlistId;

		@Override
		protected Void doInBackground(Object... params) {
			playlistName = (String)params[0];
			playlistId = (Integer)params[1];
			FragmentTurn.loadTurns(CreatePlaylistDialog.this.getActivity());
			ActivityMain.loadPlaylists(CreatePlaylistDialog.this.getActivity());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.currentTurn), CreatePlaylistDialog.this.getActivity());
			if (trackPosition > -1){
				addTracksToPlaylist(playlistName, playlistId);
				if (unSelect) clearSelection();
			}else{
				
				AudioLibFragment.loadPlaylists(AudioLibFragment.activity);
			}
			
			if (listener != null) listener.onPlaylistCreated(playlistId, playlistName);
		}
		
	}
	
	public void setListener(PlaylistDialogListener listener){
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater add = getActivity().getLayoutInflater();
		
		MusicDatabase library = MusicDatabase.getInstance(getActivity());
		
		View root_view = add.inflate(ResHelper.getLayoutId("dialog_input_field"), null, false);
		
		
		String playlistName = null;
		
		Bundle args = getArguments();
		
		// With no arguments, every flag keeps its default: no row, no selection, and a generated
		// name.
		if (args != null){
			trackPosition = args.getInt("trackPosition", -1);
			turnId = args.getInt("turnId", -1);
			fromSelect = args.getBoolean("fromSelect", false);
			fromQueue = args.getBoolean("fromQueue", false);
			fromAudiolibCategory = args.getBoolean("fromAudiolibCategory", false);
			unSelect = args.getBoolean("unSelect", false);
			playlistName = args.getString("plName");
		}
		
		EditText nameField = (EditText) root_view.findViewById(ResHelper.getViewId("dialog_input_field"));
		StyleApplier.styleEditText(getContext(), nameField, "EditText");
		
		
		// The suffix starts at the count of similar names (raised from 0 to 1) and goes up until
		// the name is free. If the count is 2 and "Playlist 2" exists but "Playlist 3" does not,
		// the result is "Playlist 3".
		if (playlistName == null){
			int schema = library.countTurnsLike("Playlist");
			if (schema == 0) schema++;
			while (library.turnExists("Playlist " + schema)) schema++;
			playlistName = "Playlist " + schema;
			nameField.setText(playlistName);
		}else{
			// A count of 0 first tries the bare name. If the count is 0 and "Rock" is taken but
			// "Rock 1" is not, the loop reaches 1 and the field shows "Rock 1".
			int indexOfName = library.countTurnsLike(playlistName);
			while (library.turnExists(indexOfName > 0 ? playlistName + " " + indexOfName : playlistName)) indexOfName++;
			playlistName = indexOfName > 0 ? playlistName + " " + indexOfName : playlistName;
			nameField.setText(playlistName);
		}
		
		// Puts the cursor after the suggested name.
		nameField.setSelection(nameField.length());
		
		CustomDialog.Builder addToPlayListBuilder = new CustomDialog.Builder(getActivity());
		
		addToPlayListBuilder.setTitle(getString(ResHelper.getStringId("new_playlist")));
		
		addToPlayListBuilder.setCustomView(root_view);
		
		addToPlayListBuilder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new PlaylistNameClickListener(this, nameField, library));
		addToPlayListBuilder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CancelClickListener(this));
		
		CustomDialog add_to_playlist_dialog = addToPlayListBuilder.create();
		return add_to_playlist_dialog;
	}
	
	
	
}
