/*
 * Sets the home fragment's static topBarGlow view to INVISIBLE, so it stops drawing but still
 * keeps its place in the layout.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class HideSearchBarRunnable implements Runnable {

    final AudioLibHomeFragment.SearchTouchListener parent;

    HideSearchBarRunnable(AudioLibHomeFragment.SearchTouchListener searchTouchListener) {
        parent = searchTouchListener;
    }

    public void run() {
        AudioLibHomeFragment.topBarGlow.setVisibility(View.INVISIBLE);
    }
}
