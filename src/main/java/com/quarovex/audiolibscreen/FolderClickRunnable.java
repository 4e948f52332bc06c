/*
 * Handles a click on the entry at parent.position of the folder browser. A directory returns to
 * the folder root when it is the parent of the last opened folder; otherwise it is loaded, or a
 * dialog reports that it can't be read. A file starts the delayed chain of DelayedCollectRunnable
 * and then CollectItemsRunnable, unless a load is already running. When folderItems is null or too
 * short, the position indexes playlistNames and that path is loaded.
 */
package com.quarovex.audiolibscreen;

import android.os.Handler;
import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.AudioTrack;
import com.quarovex.dialogs.CustomDialog;
import com.quarovex.turn.NowPlayingFragment;

import java.io.File;

class FolderClickRunnable implements Runnable {
    final AnimationRunnable parent;

    FolderClickRunnable(AnimationRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        // The size check lets a position past the end of folderItems fall through to the
        // playlistNames branch.
        if ((AudioLibFragment.folderItems != null) && (AudioLibFragment.folderItems.size() > parent.position)) {
            File file = new File(((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName());
            if (file.isDirectory()) {
                parent.fragment.folderBrowsing = false;
                ActivityMain.inFileBrowser = false;
                String dirPath = ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName();
                String dirParent;
                // Without an existing last folder, dirParent equals dirPath, so the root is
                // reloaded.
                if ((ActivityMain.lastFolderPath != null) && (new File(ActivityMain.lastFolderPath).exists())) {
                    dirParent = new File(ActivityMain.lastFolderPath).getParent();
                } else {
                    dirParent = dirPath;
                }
                // Clicking the parent of the last folder goes back to the root. For example, last
                // folder /sdcard/Music/Rock has parent /sdcard/Music, so clicking /sdcard/Music
                // clears the current path and the items.
                if (dirPath.equals(dirParent)) {
                    ActivityMain.currentFolderPath = null;
                    AudioLibFragment.folderItems = null;
                    parent.fragment.loadFolderRoot();
                } else if (file.canRead()) {
                    ActivityMain.currentFolderPath = ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName();
                    parent.fragment.startFolderLoad(((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName());
                } else {
                    new CustomDialog.Builder(parent.fragment.getActivity()).setIcon("lib_icon_folder").setTitle("[" + file.getName() + "] folder can't be read!").setPositiveButton("OK", null).show();
                }
            } else {
                // The collect chain starts only when no loading thread exists. Otherwise the click
                // just restores the row and re-enables the list.
                if (parent.fragment.loadingThread == null) {
                    ActivityMain.inFileBrowser = true;
                    NowPlayingFragment.sourceType = ActivityMain.audiolibMode;
                    parent.fragment.getActivity().runOnUiThread(new ResetTabRunnable(this));
                    // The 500 ms delay follows ResetTabRunnable, which is queued on the UI thread
                    // just before.
                    new Handler().postDelayed(new DelayedCollectRunnable(this), 500L);
                    if (!((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).isSelected()) {
                        parent.fragment.getActivity().runOnUiThread(new ClearBackgroundRunnable(this));
                    }
                    parent.fragment.loadingThread = null;
                } else {
                    if (!((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).isSelected()) {
                        parent.view.setBackgroundResource(17170445);
                    }
                    AudioLibFragment.listView.setEnabled(true);
                }
                // Runs after both branches above.
                ActivityMain.inFileBrowser = true;
                if (!((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).isSelected()) {
                    parent.view.setBackgroundResource(17170445);
                }
                if (ActivityMain.uiHandler != null) {
                    Message message = new Message();
                    // The int array {4} is the payload uiHandler receives. Nothing is sent when
                    // uiHandler is null.
                    message.obj = new int[]{4};
                    ActivityMain.uiHandler.sendMessage(message);
                }
            }
        } else {
            ActivityMain.lastFolderPath = ((String) AudioLibFragment.playlistNames
                    .get(parent.position));
            ActivityMain.currentFolderPath = ((String) AudioLibFragment.playlistNames
                    .get(parent.position));
            parent.fragment.startFolderLoad((String) AudioLibFragment
                    .playlistNames.get(parent.position));
        }
    }
}
