/*
 * Holds the adjusted item index and starts a new Thread running ShowContextDialogRunnable, which
 * moves the context-dialog work off the posting thread.
 */
package com.quarovex.audiolibscreen;

class StartSortThreadRunnable implements Runnable {

    final ScrollPositionRunnable parent;
    final int index;

    StartSortThreadRunnable(ScrollPositionRunnable scrollPositionRunnable, int i) {
        parent = scrollPositionRunnable;
        index = i;
    }

    public void run() {
        new Thread(new ShowContextDialogRunnable(this)).start();
    }
}
