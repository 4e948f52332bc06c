/*
 * Scrolls the fragment's scroll view so the top of the lyrics text sits at the top, reaching the
 * fragment through the task's listener.
 */
package com.as.quarovex.trackinfo;

class ScrollToLyricsRunnable implements Runnable {
    final LyricsFetchTask task;
    ScrollToLyricsRunnable(final LyricsFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.owner.scrollView.scrollTo(0, task.owner.owner.lyricsText.getTop());
    }
}
