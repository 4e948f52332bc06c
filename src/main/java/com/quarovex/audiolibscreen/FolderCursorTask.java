/*
 * Builds one merged cursor over the song queries for a list of folder tracks, then starts playing
 * from the clicked track. doInBackground fills the fragment's shared pendingFilePaths and stores
 * the MergeCursor in the static AudioLibFragment.libraryCursor. It returns the clicked track's
 * index among the kept paths. onPostExecute passes that index and the stored inside-folder sort
 * settings to PlayQueueTask.
 */
package com.quarovex.audiolibscreen;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.AsyncTask;

import com.quarovex.app.PlayQueueTask;
import com.as.quarovex.audiolib.AudioTrack;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;
import java.util.Iterator;

class FolderCursorTask extends AsyncTask<Object, Void, Integer> {
    final AudioLibFragment fragment;
    final boolean selectiveSort;

    FolderCursorTask(AudioLibFragment fragment, boolean selectiveSort) {
        this.fragment = fragment;
        this.selectiveSort = selectiveSort;
    }

    /**
     * params[0] is the clicked index into params[1], which is the list of AudioTrack.
     */
    protected Integer doInBackground(Object[] params) {
        fragment.pendingFilePaths.size();
        int i = ((Integer) params[0]).intValue();
        ArrayList tracks = (ArrayList) params[1];
        fragment.pendingFilePaths.clear();
        Iterator<AudioTrack> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            AudioTrack track = iterator.next();
            // Hidden tracks are skipped, and with selectiveSort only selected tracks are kept. For
            // example, tracks [A hidden, B, C] clicked at 2 keep [B, C], and k becomes 1.
            if ((!track.isHidden()) && ((track.isSelected()) || (!selectiveSort))) {
                fragment.pendingFilePaths.add(track.getName());
            }
        }
        int j = fragment.pendingFilePaths.size();
        Cursor[] cursors = new Cursor[j];
        // Stays 0 when the clicked track was not kept.
        int k = 0;
        for (int m = 0; m < j; m++) {
            String path;
            try {
                String clickedPath = ((AudioTrack) tracks.get(i)).getName();
                path = (String) fragment.pendingFilePaths.get(m);
                if (clickedPath.equals(path)) {
                    k = m;
                }
                cursors[m] = fragment.queueManager.querySongs(path);
            } catch (Exception e) {
                e.getMessage();
                break;
            }
        }
        String posText = "pos = " + k;
        // With no kept paths, libraryCursor is null, and onPostExecute then starts nothing.
        AudioLibFragment.libraryCursor = cursors.length > 0 ? new MergeCursor(cursors) : null;

        Integer c = k;
        return c;
    }

    protected void onPostExecute(Integer result) {
        int i = result.intValue();
        int j = PreferenceCache.getInstance(fragment.getActivity()).getInt("inside_folder_sort_by", 0);
        int k = PreferenceCache.getInstance(fragment.getActivity()).getInt("inside_folder_sort_order", 0);
        if (AudioLibFragment.libraryCursor != null) {
            PlayQueueTask serviceTask = new PlayQueueTask(i, fragment.getActivity(), 0, j, k, -1);
            serviceTask.execute(new Cursor[]{AudioLibFragment.libraryCursor});
            return;
        }
    }
}
