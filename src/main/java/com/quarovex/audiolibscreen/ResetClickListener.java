/*
 * Clears both the current path and the cached folder items before reloading, so the loader and the
 * handler's code 11 see folder mode at its root.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

import com.quarovex.app.ActivityMain;

/**
 * The top-folder button: leaves the folder shown and goes back to the list of library folders.
 */
class ResetClickListener implements View.OnClickListener {

    final AudioLibFragment owner;

    ResetClickListener(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ActivityMain.currentFolderPath = null;
        AudioLibFragment.folderItems = null;
        owner.loadFolderRoot();
    }
}
