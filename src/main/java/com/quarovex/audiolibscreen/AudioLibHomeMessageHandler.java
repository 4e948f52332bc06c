/*
 * Routes library-home refresh messages to the owning AudioLibHomeFragment. Each message carries an
 * int array whose first entry picks the action: reload the info, reload the info and the category
 * counts, grow the list height, apply a sort state, or rebuild the track adapter. Most actions
 * read static fields of AudioLibHomeFragment (listView, libraryAdapter, items, searchField,
 * activity), so the fragment must set them before messages arrive. The owner instance is used for
 * its own methods and to cache preferences.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.as.quarovex.audiolib.TrackListAdapter;
import com.quarovex.overscroll.EdgeEffectListView;
import com.quarovex.preference.PreferenceCache;
import com.as.quarovex.menu.SortMenuIds;

/**
 * A Handler callback; returning true tells the Handler the message was consumed, and false lets it
 * fall through.
 */
class AudioLibHomeMessageHandler implements Handler.Callback {

    /**
     * Fixed at construction; the instance actions and the cached prefs field go through it.
     */
    final AudioLibHomeFragment owner;

    AudioLibHomeMessageHandler(AudioLibHomeFragment audioLibHomeFragment) {
        owner = audioLibHomeFragment;
    }

    /**
     * msg.obj must be an int array; index 0 picks the action and the remaining entries are that
     * action's arguments.
     */
    public boolean handleMessage(Message msg) {
        // Only index 0 is read here. A null obj or one that is not an int array throws before any
        // action runs.
        int refreshAction = ((int[])msg.obj)[0];
        switch (refreshAction) {
            case 1:
                owner.startInfoLoad();
                return true;
            // Refreshes the info and also reloads the category counts.
            case 6:
                owner.startInfoLoad();
                AudioLibHomeFragment.loadStats(owner.getActivity());
                return true;
            // Index 1 is a pixel height; the list, its real height and its initial height all grow
            // by it so the three stay in step.
            case 19:
                if (AudioLibHomeFragment.listView != null) {
                    int spaceHeight = ((int[])msg.obj)[1];
                    // The refreshable view is cast to EdgeEffectListView to reach its layout
                    // params. For example, a height of 400 with spaceHeight 60 becomes 460, and
                    // the real and initial heights each grow by the same 60.
                    ViewGroup.LayoutParams params = ((EdgeEffectListView)AudioLibHomeFragment.listView.getRefreshableView()).getLayoutParams();
                    params.height += spaceHeight;
                    ((EdgeEffectListView)AudioLibHomeFragment.listView.getRefreshableView()).setLayoutParams(params);
                    AudioLibHomeFragment.listView.setRefViewRealHeight(AudioLibHomeFragment.listView.getRefViewRealHeight() + spaceHeight);
                    AudioLibHomeFragment.listView.setRefViewInitialHeight(AudioLibHomeFragment.listView.getRefViewInitialHeight() + spaceHeight);
                }
                return true;
            case 9:
                // Without an activity the preferences cannot be read, so the message is consumed
                // with nothing done.
                if(AudioLibHomeFragment.activity == null) return true;
                // Preferences are looked up once and kept on the owner, so later sort messages
                // reuse them.
                if (owner.prefs == null) owner.prefs = PreferenceCache.getInstance(AudioLibHomeFragment.activity);
                int ordinal = ((int[])msg.obj)[1];
                int order = ((int[])msg.obj)[2];
                // Zero or negative values mean no choice was given, so the stored search sort
                // preference is used.
                if(ordinal <= 0) ordinal = owner.prefs.getInt("audiolib_search_sort_by", 0);
                if(order <= 0) order = owner.prefs.getInt("audiolib_search_sort_order", 0);
                // Each of the two values is mapped on its own through SortMenuIds, whether it came
                // from the message or from the stored preference.
                int sortOrder = SortMenuIds.toStringResource(ordinal);
                int sortTitle = SortMenuIds.toStringResource(order);
                AudioLibHomeFragment.listView.setSortState(sortOrder, sortTitle);
                return true;
            // A new adapter is built on every refresh, and any search text already typed is
            // filtered again before the adapter is attached.
            case 2:
                // The adapter is built over the shared static items list, so items must be filled
                // before this message is sent.
                AudioLibHomeFragment.libraryAdapter = new TrackListAdapter(AudioLibHomeFragment.activity, AudioLibHomeFragment.items);
                if (AudioLibHomeFragment.searchField != null && AudioLibHomeFragment.searchField.getText().length() > 0) AudioLibHomeFragment.libraryAdapter.getFilter().filter(AudioLibHomeFragment.searchField.getText());
                if (AudioLibHomeFragment.listView != null) AudioLibHomeFragment.listView.setAdapter(AudioLibHomeFragment.libraryAdapter);
                // Plays the animation only when textChangeCount is zero.
                if (AudioLibHomeFragment.textChangeCount == 0) {
                    owner.showListAnimated();
                }
                return true;
        }

        // Unknown actions are not consumed.
        return false;
    }
}
