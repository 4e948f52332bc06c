/*
 * Defers starting a PlaylistInsertTask with the stored query and items until run is called, and
 * takes the activity from the owner's fragment at that moment.
 */
package com.quarovex.dialogs;

import java.util.ArrayList;

import com.quarovex.app.PlaylistInsertTask;

class DbExecuteRunnable implements Runnable {
	final TrackClickListener owner;
	final String query;
	final ArrayList items;

	DbExecuteRunnable(TrackClickListener owner, String query,
			ArrayList items) {
		this.owner = owner;
		this.query = query;
		this.items = items;
	}

	@Override
	public void run() {
		new PlaylistInsertTask(owner.fragment.getActivity(),
				1, query, false)
				.execute(new ArrayList[]{items});
	}
}
