/*
 * Loads the folder root in two passes of the same runnable. The first pass queries the database on
 * the calling thread. It then reposts itself to the main looper to install a FolderListAdapter and
 * update the title. The folders field switches between the passes, so a later run only repeats the
 * view work.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.as.quarovex.audiolib.FolderListAdapter;
import com.quarovex.app.ResHelper;

import java.util.List;

/**
 * Reads the library folders on its own thread, then shows them on the main thread as the root of
 * the folder browser. A tap on a row then indexes playlistNames, as FolderClickRunnable expects.
 */
class FolderRootLoader implements Runnable {

    final AudioLibFragment owner;
    List folders;

    FolderRootLoader(AudioLibFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Null folders marks the first pass. The view changes are reposted because Android only
        // allows them on the main thread.
        if (folders == null) {
            folders = owner.libraryDatabase.getFolderList();
            new Handler(Looper.getMainLooper()).post(this);
            return;
        }
        // Clearing folderItems marks the root as showing, which is what the message handler's code
        // 11 checks for.
        AudioLibFragment.folderItems = null;
        AudioLibFragment.playlistNames = folders;
        owner.adapterHelper = new FolderListAdapter(AudioLibFragment.activity, folders);
        AudioLibFragment.listView.setAdapter(owner.adapterHelper);
        AudioLibFragment.titleView.setText(AudioLibFragment.activity.getResources().getString(ResHelper.getStringId("audiolob_cat_folder"))
                + " - " + folders.size());
        owner.subtitleView.setVisibility(View.GONE);
        AudioLibFragment.listView.setEnabled(true);
        // Clearing actionInProgress and re-enabling the list lets taps through again once the root
        // is in place.
        owner.actionInProgress = false;
        owner.fadeInListView();
    }
}
