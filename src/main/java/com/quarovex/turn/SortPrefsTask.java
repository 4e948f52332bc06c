/*
 * Background task that looks up the saved sort key and sort order for one page. If either is not
 * found in the sort menu, it falls back to key 1 and order 16. It stores the result in preferences
 * only for page 0, then applies the sort one second later through ApplySortRunnable.
 */
package com.quarovex.turn;

import android.os.AsyncTask;
import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.menu.MenuTitles;
import com.as.quarovex.menu.SortMenuIds;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;

final class SortPrefsTask extends AsyncTask<Void, Void, Void> {
    final int index;
    int sortOrder;
    int sortBy;

    SortPrefsTask(int index) {
        super();
        this.index = index;
    }
    // automatically done on worker thread (separate from UI thread)
    @Override
    protected Void doInBackground(Void... ver) {
        ArrayList items = MenuTitles.buildItems(MenuTitles.sortMenuWithShuffle);

        // The local sortBy shadows the field until the final assignment below.
        int sortBy = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(index)).getSortBy();
        int sortByPos = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(index)).getSortOrder();

        int pos = ActivityMain.findSortIndex(SortMenuIds.toStringResource(sortBy), items);
        int posF = ActivityMain.findSortIndex(SortMenuIds.toStringResource(sortByPos), items);

        // A position of 0 also counts as missing, and both values fall back together, so a valid
        // key paired with an unknown order still resets both.
        if (pos <= 0 || posF <= 0) {
            sortBy = 1;
            sortByPos = 16;

            pos = ActivityMain.findSortIndex(SortMenuIds.toStringResource(sortBy), items);
            posF = ActivityMain.findSortIndex(SortMenuIds.toStringResource(sortByPos), items);
        }

        // Only page 0 persists its sort, writing both ids and their menu positions.
        if (index == 0) {

            PreferenceCache prefs = PreferenceCache.getInstance(FragmentTurn.context);
            prefs.putInt("queue_sort_by", sortBy);
            prefs.putInt("queue_sort_by_position", pos);
            prefs.putInt("queue_sort_order", sortByPos);
            prefs.putInt("queue_sort_order_position", posF);
            prefs.commit();

        }

        this.sortBy = sortBy;
        this.sortOrder = sortByPos;

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The Handler is made in onPostExecute, so the delayed apply runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new ApplySortRunnable(this), 1000);
    }
}
