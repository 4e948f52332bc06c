package com.quarovex.audiolibscreen;

import android.view.View;

class HideSearchBarRunnable implements Runnable {

    final AudioLibFragment2.SearchTouchListener parent;

    HideSearchBarRunnable(AudioLibFragment2.SearchTouchListener searchTouchListener) {
        parent = searchTouchListener;
    }

    /**
     * Ends the search bar's pressed look by hiding the top bar glow.
     */
    public void run() {
        AudioLibFragment2.topBarGlow.setVisibility(View.INVISIBLE);
    }
}
