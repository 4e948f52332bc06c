/*
 * Last step of a track click. It builds an AddToQueueTask for the clicked position with the sort
 * values captured earlier and runs it over the shared item list. The lowest flag bit of the
 * clicked item goes to the task as a boolean. When that bit is set, the step also clears the
 * selection and hides the select bar.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.AddToQueueTask;

class ExecuteSortRunnable implements Runnable {

    final AddToQueueDelayRunnable owner;

    ExecuteSortRunnable(AddToQueueDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AddToQueueTask addTask;
        // Order goes in the slot where other call sites pass sort-by; the values arrive in this
        // order from TracksItemClickRunnable.
        addTask = new AddToQueueTask(owner.owner.position,
                owner.owner.owner.getActivity(),
                0,
                owner.savedSortOrder,
                owner.savedSortBy,
                (AudioLibTracksFragment.items.get(owner.owner.position).getFlags() & 1) > 0,
                null
        );

                addTask.execute(AudioLibTracksFragment.items);

        if ((AudioLibTracksFragment.items.get(owner.owner.position).getFlags() & 1) > 0) {
            AudioLibTracksFragment.adapter.clearSelected();
            AudioLibTracksFragment.hideSelectBar(AudioLibTracksFragment.activity);
        }
        // The scroll position is saved whether or not the item was flagged.
        owner.owner.owner.saveScrollPosition();
    }
}
