/*
 * Reloads the sort preferences, then queues the whole shared item list from position 0 with fixed
 * sort arguments 9 and 16 and the flag set. Finally it clears the selection and hides the select
 * bar.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.AddToQueueTask;

class RefreshListRunnable implements Runnable {

    final DelayedRefreshRunnable owner;

    RefreshListRunnable(DelayedRefreshRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.fragment.loadSortPreferences();
        AddToQueueTask addTask = new AddToQueueTask(0,                            //position
                owner.owner.fragment.getActivity(),//context
                0,
                9,
                16,
                true,
                null);

        addTask.execute(AudioLibTracksFragment.items);

        AudioLibTracksFragment.adapter.clearSelected();
        AudioLibTracksFragment.hideSelectBar(AudioLibTracksFragment.activity);
    }
}
