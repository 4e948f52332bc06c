/*
 * Adds the home fragment's static items list to the queue through an AddToQueueTask built with the
 * owning fragment's activity. It then clears the adapter selection and hides the select bar.
 */
package com.quarovex.audiolibscreen;

import java.util.ArrayList;

import com.quarovex.app.AddToQueueTask;

class LoadTracksRunnable implements Runnable {

    final DelayedTaskRunnable parent;

    LoadTracksRunnable(DelayedTaskRunnable delayedTaskRunnable) {
        parent = delayedTaskRunnable;
    }

    public void run() {
        new AddToQueueTask(0, parent.owner.fragment.getActivity(), 0, 9, 16, true, null).execute(new ArrayList[]{AudioLibHomeFragment.items});
        AudioLibHomeFragment.libraryAdapter.clearSelected();
        AudioLibHomeFragment.hideSelectBar(AudioLibHomeFragment.activity);
    }
}
