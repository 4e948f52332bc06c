/*
 * Makes the clicked row's background transparent unless the lowest flag bit of that track is set,
 * so flagged rows keep their highlight.
 */
package com.quarovex.audiolibscreen;

class ClearItemBackgroundIfUnselectedRunnable implements Runnable {

    final TracksItemClickRunnable owner;

    ClearItemBackgroundIfUnselectedRunnable(TracksItemClickRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if ((AudioLibTracksFragment.items.get(owner.position).getFlags() & 1) == 0) {
            owner.itemView.setBackgroundResource(android.R.color.transparent);
        }
    }
}
