/*
 * Applies a drag-and-drop move in AllPlaylistsDialog: it moves the item in the adapter, writes
 * each turn's new order to the database, then reloads and reshows the turns in the background.
 */
package com.quarovex.dialogs;

import com.as.quarovex.dragndrop.DragSortListView;
import com.quarovex.turn.PlaylistItem;

class PlaylistDropListener implements DragSortListView.DropListener {
	final AllPlaylistsDialog dialog;

	PlaylistDropListener(AllPlaylistsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void drop(int from, int to) {
		final PlaylistItem item = dialog.adapter.getPlaylistAt(from);

		dialog.adapter.removeItem(item);
		dialog.adapter.insertItem(item, to);
		dialog.adapter.notifyDataSetChanged();

		for (PlaylistItem pi : dialog.turns) {
			// Orders are 1-based list positions, so the first turn gets 1 and the third gets 3.
			int order = dialog.turns.indexOf(pi) + 1;
			dialog.audioLibrary.updateTurnOrder(pi.getType(), order);
		}

		new ReorderTurnTask(this).execute();
	}
}
