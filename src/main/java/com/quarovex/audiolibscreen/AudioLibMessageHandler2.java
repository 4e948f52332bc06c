package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.as.quarovex.audiolib.TrackListAdapter;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.menu.SortMenuIds;

class AudioLibMessageHandler2 implements Handler.Callback {

    final AudioLibFragment2 owner;

    AudioLibMessageHandler2(AudioLibFragment2 audioLibFragment2) {
        owner = audioLibFragment2;
    }

    /**
     * msg.obj must be an int array; index 0 picks the action and the remaining entries are that
     * action's arguments.
     */
    public boolean handleMessage(Message msg) {
        int refreshAction = ((int[])msg.obj)[0];
        switch (refreshAction) {
            case 1:
                owner.startInfoLoad();
                return true;
            // Refreshes the info and also reloads the category counts.
            case 6:
                owner.startInfoLoad();
                AudioLibFragment2.loadStats(owner.getActivity());
                return true;
            // Index 1 is a pixel height; the list, its real height and its initial height all grow
            // by it so the three stay in step.
            case 19:
                if (AudioLibFragment2.listView != null) {
                    int spaceHeight = ((int[])msg.obj)[1];
                    ViewGroup.LayoutParams params = ((EdgeEffectListView)AudioLibFragment2.listView.getRefreshableView()).getLayoutParams();
                    params.height += spaceHeight;
                    ((EdgeEffectListView)AudioLibFragment2.listView.getRefreshableView()).setLayoutParams(params);
                    AudioLibFragment2.listView.setRefViewRealHeight(AudioLibFragment2.listView.getRefViewRealHeight() + spaceHeight);
                    AudioLibFragment2.listView.setRefViewInitialHeight(AudioLibFragment2.listView.getRefViewInitialHeight() + spaceHeight);
                }
                return true;
            case 9:
                // Without an activity the preferences cannot be read, so the message is consumed
                // with nothing done.
                if(AudioLibFragment2.activity == null) return true;
                if (owner.prefs == null) owner.prefs = PreferenceCache.getInstance(AudioLibFragment2.activity);
                int ordinal = ((int[])msg.obj)[1];
                int order = ((int[])msg.obj)[2];
                // Zero or negative values mean no choice was given, so the stored search sort
                // preference is used.
                if(ordinal <= 0) ordinal = owner.prefs.getInt("audiolib_search_sort_by", 0);
                if(order <= 0) order = owner.prefs.getInt("audiolib_search_sort_order", 0);
                int sortOrder = SortMenuIds.toStringResource(ordinal);
                int sortTitle = SortMenuIds.toStringResource(order);
                AudioLibFragment2.listView.setSortState(sortOrder, sortTitle);
                return true;
            // A new adapter is built on every refresh, and any search text already typed is
            // filtered again before the adapter is attached.
            case 2:
                AudioLibFragment2.libraryAdapter = new TrackListAdapter(AudioLibFragment2.activity, AudioLibFragment2.items);
                if (AudioLibFragment2.searchField != null && AudioLibFragment2.searchField.getText().length() > 0) AudioLibFragment2.libraryAdapter.getFilter().filter(AudioLibFragment2.searchField.getText());
                if (AudioLibFragment2.listView != null) AudioLibFragment2.listView.setAdapter(AudioLibFragment2.libraryAdapter);
                // Plays the animation only when textChangeCount is zero.
                if (AudioLibFragment2.textChangeCount == 0) {
                    owner.showListAnimated();
                }
                return true;
        }

        // Unknown actions are not consumed.
        return false;
    }
}
