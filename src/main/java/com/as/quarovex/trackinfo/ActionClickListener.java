/*
 * Routes taps on the info rows to owner.showContextDialog, matching the clicked view by identity
 * against each row field. Each row passes its own static value from InfoTrackFragment, true, and
 * its own integer constant.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final InfoTrackFragment owner;
    ActionClickListener(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.artistRow) {
            owner.showContextDialog(InfoTrackFragment.artist, true, 1);
        } else if (v == owner.albumRow) {
            owner.showContextDialog(InfoTrackFragment.album, true, 4);
        } else if (v == owner.genreRow) {
            owner.showContextDialog(InfoTrackFragment.genre, true, 32);
        } else if (v == owner.titleRow) {
            owner.showContextDialog(InfoTrackFragment.title, true, 2);
        } else if (v == owner.fileRow) {
            // For the file row, only the text after the last slash is passed. With no slash,
            // lastIndexOf gives -1 and the whole string is used. A null or empty path does
            // nothing.
            if (InfoTrackFragment.file != null && InfoTrackFragment.file.length() > 0) {
                owner.showContextDialog(InfoTrackFragment.file.substring(InfoTrackFragment.file.lastIndexOf("/") + 1), true, 64);
            }
        }
    }
}
