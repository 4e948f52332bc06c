/*
 * Second step of hiding the top-folder button. It clears the hiding flag so a later hide can be
 * scheduled, then removes the button from the layout.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

class HideHeaderRunnable implements Runnable {
    final HeaderScrollListener parent;

    HideHeaderRunnable(HeaderScrollListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.topButtonHiding = false;
        AudioLibFragment.topFolderButton.setVisibility(View.GONE);
    }
}
