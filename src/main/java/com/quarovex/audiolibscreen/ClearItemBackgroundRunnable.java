/*
 * Makes the clicked row's background transparent every time, whether or not the track is flagged.
 */
package com.quarovex.audiolibscreen;

class ClearItemBackgroundRunnable implements Runnable {

    final TracksItemClickRunnable owner;

    ClearItemBackgroundRunnable(TracksItemClickRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.itemView.setBackgroundResource(android.R.color.transparent);
    }
}
