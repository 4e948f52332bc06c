/*
 * Handles track-list messages whose obj is an int array: the first element picks the action and
 * the rest carry its arguments. Code 2 rebuilds the adapter over the shared items and restores the
 * saved scroll. Code 9 updates the pull-to-sort sort state, code 8 reloads items for the current
 * inner mode and asks SortController to sort them, and code 19 grows the list height. Any other
 * code returns false.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.SortController;
import com.as.quarovex.audiolib.TrackListAdapter;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.menu.SortMenuIds;

class SortMessageHandler implements Handler.Callback {

	final AudioLibTracksFragment owner;

	SortMessageHandler(AudioLibTracksFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// An obj that is not an int[] throws ClassCastException, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		int [] params = (int[]) msg.obj;

		switch(params[0]) {

		// The select bar reappears only if the new adapter already reports selected items.
		case 2:

			AudioLibTracksFragment.adapter = new TrackListAdapter(AudioLibTracksFragment.activity, AudioLibTracksFragment.items);
			if (AudioLibTracksFragment.pullToSortList != null) {
				AudioLibTracksFragment.pullToSortList.setAdapter(AudioLibTracksFragment.adapter);
				((EdgeEffectListView) AudioLibTracksFragment.pullToSortList.getRefreshableView()).setVisibility(View.VISIBLE);
			}

			if (AudioLibTracksFragment.adapter.getSelectedItems().size() != 0) {
				AudioLibTracksFragment.showSelectBarDefault(AudioLibTracksFragment.activity);
			}

			owner.scrollToSavedPosition();

			return true;

		case 9:

			// Skipped when the fragment's activity is gone, because reading preferences needs a
			// context.
			if (AudioLibTracksFragment.activity == null) {
				return true;
			}
			
			int sortType = params[1];
			int order = params[2];

			String sortTypeKey = "";
			String orderKey = "";

			// Picks the preference keys for the inner mode. Modes outside 1 to 5 keep the initial
			// keys.
			switch (ActivityMain.innerMode) {

			case 1:

				sortTypeKey = "inside_artist_sort_by";
				orderKey = "inside_artist_sort_order";

				break;

			case 2:

				sortTypeKey = "inside_album_sort_by";
				orderKey = "inside_album_sort_order";

				break;

			case 3:

				sortTypeKey = "inside_genre_sort_by";
				orderKey = "inside_genre_sort_order";

				break;

			case 4:

				sortTypeKey = "inside_folder_sort_by";
				orderKey = "inside_folder_sort_order";

				break;

			case 5:

				sortTypeKey = "inside_playlist_sort_by";
				orderKey = "inside_playlist_sort_order";

				break;

			default:
				break;
			}

			PreferenceCache preferenceCache = PreferenceCache.getInstance(AudioLibTracksFragment.activity);

			// values missing from the message fall back to the stored ones
			sortType = sortType > 0 ? sortType : preferenceCache.getInt(sortTypeKey, 0);
			order = order > 0 ? order : preferenceCache.getInt(orderKey, 0);

			// For example, params {9, 0, 3} use the stored sort-by together with order 3.
			int sortTypeInt = SortMenuIds.toStringResource(sortType);
			int orderInt = SortMenuIds.toStringResource(order);

			// The header changes only when both ids map to a positive resource. A zero mapping
			// leaves it as it was.
			if (sortTypeInt > 0 && orderInt > 0) {
				AudioLibTracksFragment.pullToSortList.setSortState(sortTypeInt, orderInt);
			}

			return true;
			
		case 8:
			
			// Modes 1 and 2 load through a filter. Modes 3 and 5 replace the shared cursor and
			// close the previous one first. In mode 5 the auto playlist index 0 to 3 picks
			// recently added, most played, recently played or unlisted.
			switch (ActivityMain.innerMode) {

			case 1:
				owner.loadItemsByFilter(1);
				break;

			case 2:
				owner.loadItemsByFilter(2);
				break;

			case 3:
				AudioLibTracksFragment.closeCursor();
				AudioLibTracksFragment.cursor = owner.libraryDb.getGenreSongsCursor(ActivityMain.selectedGenreId, "");
				owner.loadCursorItems();
				break;

			case 5:

				switch (ActivityMain.autoPlaylistIndex) {

				case 0:
					AudioLibTracksFragment.closeCursor();
					AudioLibTracksFragment.cursor = owner.libraryDb.getRecentlyAddedCursor();
					owner.loadCursorItems();
					break;

				case 1:
					AudioLibTracksFragment.closeCursor();
					AudioLibTracksFragment.cursor = owner.libraryDb.getMostPlayedCursor();
					owner.loadCursorItems();
					break;

				case 2:
					AudioLibTracksFragment.closeCursor();
					AudioLibTracksFragment.cursor = owner.libraryDb.getRecentlyPlayedCursor();
					owner.loadCursorItems();
					break;

				case 3:
					AudioLibTracksFragment.closeCursor();
					AudioLibTracksFragment.cursor = owner.libraryDb.getUnlistedCursor();
					owner.loadCursorItems();
					break;

				default:
					break;
				}

				break;

			default:
				break;
			}

			// The sort request runs for every inner mode, including modes that loaded nothing
			// above.
			new SortController(owner.getActivity().getApplicationContext()).sortFromMenu(0, ActivityMain.innerMode, 0, 0, -1, -1);

			return true;
			
		// params[1] is a pixel offset. For example, a 600 px list with offset 120 becomes 720 px,
		// and the header's real and initial heights also grow by 120 so its measurements stay in
		// step.
		case 19:
			
			if (AudioLibTracksFragment.pullToSortList != null) {
                int offset = params[1];
                EdgeEffectListView listView = (EdgeEffectListView) AudioLibTracksFragment.pullToSortList.getRefreshableView();

                ViewGroup.LayoutParams params0 = listView.getLayoutParams();

                // grow the list height by the given offset in pixels
                params0.height += offset;

                listView.setLayoutParams(params0);
                AudioLibTracksFragment.pullToSortList.setRefViewRealHeight(AudioLibTracksFragment.pullToSortList.getRefViewRealHeight() + offset);
                AudioLibTracksFragment.pullToSortList.setRefViewInitialHeight(AudioLibTracksFragment.pullToSortList.getRefViewInitialHeight() + offset);

            }
			
			return true;
		}

		// Returning false lets the Handler fall back to its own handleMessage.
		return false;
	}
}
