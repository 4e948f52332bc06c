/*
 * Last hop of the re-sort path. It applies the stored sort through SortController for the clicked
 * index i.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class PlayRunnable implements Runnable {
    final DelayedPostRunnable parent;

    PlayRunnable(DelayedPostRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        new SortController(parent.parent.fragment.getActivity()).applyStoredSort
                (parent.parent.i);
    }
}
