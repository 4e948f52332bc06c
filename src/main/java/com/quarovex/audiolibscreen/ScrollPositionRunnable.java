/*
 * Posts a StartSortThreadRunnable to the given view's queue. The stored position is lowered by one
 * when it is above zero, so 5 becomes 4 while 0 stays 0.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class ScrollPositionRunnable implements Runnable {

    final AudioLibHomeFragment owner;
    final int position;
    final View view;

    ScrollPositionRunnable(AudioLibHomeFragment audioLibHomeFragment,  int itemPosition, View widget) {
        owner = audioLibHomeFragment;
        position = itemPosition;
        view = widget;
    }

    public void run() {
        int actualPosition = (position > 0 ?  position-1 : position);
        view.post(new StartSortThreadRunnable(this, actualPosition));
    }
}
