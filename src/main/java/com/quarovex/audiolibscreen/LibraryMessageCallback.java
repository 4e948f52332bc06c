/*
 * Handler callback for the library screen. Each message carries an int array: the first entry
 * picks the action and the later entries are arguments. It works on AudioLibFragment's static
 * views, taking the album grid in mode 3 and the list otherwise. Handled codes return true, so the
 * Handler skips its own handleMessage.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.as.quarovex.audiolib.TrackListAdapter;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.menu.SortMenuIds;
import com.as.quarovex.pulltosort.PullToSortTypes;

/**
 * Messages to a category list, keyed on params[0]: 2 gives the all-songs list its adapter and redraws the rows, 4 allows pull-to-sort once
 * a folder shows audio files, 9 shows the sort in the pull header, 11 reloads the folder root
 * after a library folder was removed, and 19 grows the list by a height. Others stay unhandled.
 */
class LibraryMessageCallback implements Handler.Callback {

    final AudioLibFragment owner;

    LibraryMessageCallback(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be an int[] with at least one entry. Code 9 also reads entries 1 and 2, and
        // code 19 reads entry 1; any other object type fails the cast.
        int[] params = (int[]) msg.obj;
        // Either view may be null, so each code that uses it checks first.
        PullToSortTypes view = ActivityMain.audiolibMode == 3 ? AudioLibFragment.gridView : AudioLibFragment.listView;

        switch (params[0]) {
            case 2:
                // the all-songs list gets its adapter once its sort is done
                if (ActivityMain.audiolibMode == 1 && AudioLibFragment.listView != null) {
                    AudioLibFragment.trackAdapter = new TrackListAdapter(AudioLibFragment.activity, ActivityMain.getTracks(owner.getActivity()));
                    AudioLibFragment.listView.setAdapter(AudioLibFragment.trackAdapter);
                }
                // Both refreshers run even when no new adapter was set, so existing list and grid
                // rows redraw too.
                new AllAdaptersRefresher(owner).onChanged();
                new GridRefreshListener(owner).onChanged();
                return true;

            case 4:
                if (AudioLibFragment.listView != null) {
                    AudioLibFragment.listView.setMode(PullToSortTypes.ListMode.PULL_FROM_START);
                }
                return true;

            case 9:
                // A missing activity or view consumes the message without changing anything.
                if (AudioLibFragment.activity == null || view == null) {
                    return true;
                }
                String[] sortKeys;
                switch (ActivityMain.audiolibMode) {
                    case 2:
                        sortKeys = Constants.artistsSortKeys;
                        break;
                    case 3:
                        sortKeys = Constants.albumsSortKeys;
                        break;
                    case 4:
                        sortKeys = Constants.genresSortKeys;
                        break;
                    case 5:
                        sortKeys = Constants.insideFolderSortKeys;
                        break;
                    default:
                        sortKeys = Constants.audiolibSortKeys;
                        break;
                }
                PreferenceCache prefs = PreferenceCache.getInstance(AudioLibFragment.activity);
                // values missing from the message fall back to the stored ones
                int sortBy = params[1] > 0 ? params[1] : prefs.getInt(sortKeys[3], 0);
                int order = params[2] > 0 ? params[2] : prefs.getInt(sortKeys[1], 0);
                int sortByRes = SortMenuIds.toStringResource(sortBy);
                int orderRes = SortMenuIds.toStringResource(order);
                // If either lookup gives 0 or less, the header keeps its old sort text.
                if (sortByRes > 0 && orderRes > 0) {
                    view.setSortState(sortByRes, orderRes);
                }
                return true;

            case 11:
                // Inside a folder (folderItems non-null) or outside folder mode, the message is
                // consumed with no change.
                if (ActivityMain.audiolibMode == 5 && AudioLibFragment.folderItems == null) {
                    owner.loadFolderRoot();
                }
                return true;

            case 19:
                if (view != null) {
                    View inner = view.getRefreshableView();
                    ViewGroup.LayoutParams layoutParams = inner.getLayoutParams();
                    // grow the list height by the given offset in pixels
                    layoutParams.height += params[1];
                    inner.setLayoutParams(layoutParams);
                    // The pull view's tracked real and initial heights move by the same offset so
                    // they stay matched to the new layout height. A negative params[1] shrinks all
                    // three.
                    view.setRefViewRealHeight(view.getRefViewRealHeight() + params[1]);
                    view.setRefViewInitialHeight(view.getRefViewInitialHeight() + params[1]);
                }
                return true;
        }
        // Unknown codes return false so the Handler's own handleMessage can process them.
        return false;
    }
}
