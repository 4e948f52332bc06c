/*
 * Builds the long-press menu for the item at parent.position off the UI thread, then hands the
 * dialog to one of the show runnables on the UI thread. It vibrates first, then picks the dialog
 * type and its argument Bundle by ActivityMain.contextMode. Mode 1 uses the track list, modes 2,
 * 3, 4 and 6 read the shared library cursor, and mode 5 uses either the folder items or the
 * playlist names. Any other mode shows nothing.
 */
package com.quarovex.audiolibscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.as.quarovex.audiolib.AudioTrack;
import com.quarovex.dialogs.AudiolibItemMenuDialog;
import com.quarovex.dialogs.TrackMenuDialog;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

class ContextMenuRunnable implements Runnable {
    final ThreadStartRunnable parent;

    ContextMenuRunnable(ThreadStartRunnable parent) {
        this.parent = parent;
    }

    /**
     * Runs on the worker thread started by ThreadStartRunnable, so each dialog is shown through
     * runOnUiThread.
     */
    public void run() {
        // A failure to vibrate is printed and ignored, so the menu still opens.
        try {
            ((Vibrator) parent.fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate
                    (ActivityMain.settings.getVibrateDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured once and passed to whichever show runnable is chosen.
        android.support.v4.app.FragmentManager activity = parent.fragment.getFragmentManager();

        switch (ActivityMain.contextMode) {
            case 1:
                TrackMenuDialog dialog = parent.fragment.createLoader();
                Bundle bundle = new Bundle();
                // Title and artist come from the Item at the pressed position of the current track
                // list.
                ArrayList tracks = ActivityMain.getTrackList(parent.fragment.getActivity());
                bundle.putString("trackTitle", ((Item) tracks.get(parent.position)).getTitle());
                bundle.putString("trackArtist", ((Item) tracks.get(parent.position)).getArtist());
                bundle.putString("parentNameForList", parent.fragment.getResources().getString(ResHelper.getStringId("audiolob_cat_songs")));
                bundle.putInt("trackPosition", parent.position);
                dialog.setArguments(bundle);
                parent.fragment.getActivity().runOnUiThread(new ShowTrackContextRunnable(this, dialog, activity));
                break;

            case 2:
            case 3:
            case 4:
            case 6:
                AudiolibItemMenuDialog dialog1 = new AudiolibItemMenuDialog();
                Bundle bundle1 = new Bundle();
                // Moves the shared cursor to the pressed row. Column 0 is read as the category id
                // and column 1 as its name.
                AudioLibFragment.libraryCursor.moveToPosition(parent.position);
                bundle1.putInt("audiolibCategoryId", AudioLibFragment.libraryCursor.getInt(0));
                bundle1.putString("audiolibCategoryName", AudioLibFragment.libraryCursor.getString(1));
                dialog1.setArguments(bundle1);
                parent.fragment.getActivity().runOnUiThread(new ShowCategoryContextRunnable(this, dialog1, activity));
                break;

            case 5:
                // When folderItems is null the list shows playlistNames instead. When both are
                // null, nothing is shown.
                if (AudioLibFragment.folderItems != null) {
                    // A hidden entry gets the folder menu; any other entry gets the track menu.
                    if (((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).isHidden()) {
                        AudiolibItemMenuDialog folderDialog = new AudiolibItemMenuDialog();
                        Bundle folderBundle = new Bundle();
                        folderBundle.putString("audiolibFolderPath", ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName());
                        // The list name is the text after the last slash, e.g. /sdcard/Music/Rock
                        // gives Rock.
                        folderBundle.putString("parentNameForList", ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName().substring(((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName().lastIndexOf("/") + 1));
                        folderDialog.setArguments(folderBundle);
                        parent.fragment.getActivity().runOnUiThread(new ShowFolderContextRunnable(this, folderDialog, activity));
                    } else {
                        TrackMenuDialog fileDialog = parent.fragment.createLoader();
                        Bundle fileBundle = new Bundle();
                        fileBundle.putString("audiolibFolderPath", ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName());
                        // The track fields are filled from getPath and getTitle as they stand.
                        fileBundle.putString("trackTitle", ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getPath());
                        fileBundle.putString("trackArtist", ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getTitle());
                        // Drops the file name, then keeps the last folder name. For example,
                        // /sdcard/Music/a.mp3 gives /sdcard/Music and then Music.
                        String folderPath = ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName().substring(0, ((AudioTrack) AudioLibFragment.folderItems.get(parent.position)).getName().lastIndexOf("/"));
                        fileBundle.putString("parentNameForList", folderPath.substring(folderPath.lastIndexOf("/") + 1));
                        fileDialog.setArguments(fileBundle);
                        parent.fragment.getActivity().runOnUiThread(new ShowFileContextRunnable(this, fileDialog, activity));
                    }
                } else if (AudioLibFragment.playlistNames != null) {
                    AudiolibItemMenuDialog parentDialog = new AudiolibItemMenuDialog();
                    Bundle parentBundle = new Bundle();
                    // The entry's path gets a trailing slash, and the upper flag is set to true.
                    parentBundle.putString("audiolibFolderPath", (String) AudioLibFragment.playlistNames.get(parent.position) + "/");
                    parentBundle.putBoolean("audiolibFolderPathUpper", true);
                    parentDialog.setArguments(parentBundle);
                    parent.fragment.getActivity().runOnUiThread(new ShowParentContextRunnable(this, parentDialog, activity));
                }
                break;
        }
    }
}
