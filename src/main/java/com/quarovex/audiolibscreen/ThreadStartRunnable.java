/*
 * Starts ContextMenuRunnable on a new thread, so the menu arguments are built off the calling
 * thread. The dialogs are handed back to the UI thread.
 */
package com.quarovex.audiolibscreen;

class ThreadStartRunnable implements Runnable {
    final int position;
    final AudioLibFragment fragment;

    ThreadStartRunnable(AudioLibFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public void run() {
        new Thread(new ContextMenuRunnable(this)).start();
    }
}
