/*
 * Reads the in-folder sort key and sort order from PreferenceCache, defaulting to 0, into the
 * object three owners up. It posts message 22 to ActivityMain.mainHandler and then starts a
 * FolderLoadTask. The order matters because that task reads the same sort fields when it queues
 * the loaded tracks.
 */
package com.quarovex.dialogs;

import android.os.Message;

import com.quarovex.app.ActivityMain;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.preference.PreferenceCache;

class FolderSortRunnable
        implements Runnable {
    final SwitchTabRunnable owner;

    FolderSortRunnable(SwitchTabRunnable paramSwitchTabRunnable) {
        this.owner = paramSwitchTabRunnable;
    }

    public void run() {
        this.owner.owner.owner.sortBy = PreferenceCache.getInstance(AudioLibFragment.activity).getInt("inside_folder_sort_by", 0);
        this.owner.owner.owner.sortOrder = PreferenceCache.getInstance(AudioLibFragment.activity).getInt("inside_folder_sort_order", 0);
        if (ActivityMain.mainHandler != null) {
            Message localMessage = new Message();
            localMessage.obj = Integer.valueOf(22);
            ActivityMain.mainHandler.sendMessage(localMessage);
        }
        new FolderLoadTask(this).execute(new Void[0]);
    }
}
