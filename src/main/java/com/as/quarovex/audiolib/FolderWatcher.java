/*
 * Keeps a recursive file observer on the library folders stored in MusicDatabase and reacts to
 * changes beneath them. refresh() reads the folder list, stops any earlier observer, registers a
 * new one on each folder path and starts it; no events arrive before the first refresh. On a
 * matching event the observer deletes stored folders that are gone or empty and notifies the main
 * handler. It then either watches a new directory or broadcasts a media-mounted intent for a path
 * with an audio extension.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.quarovex.app.ActivityMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings({"deprecation", "MismatchedReadAndWriteOfArray", "MismatchedQueryAndUpdateOfCollection"})
public class FolderWatcher {

    ArrayList folders;
    private Context context;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String tag = this.getClass().getSimpleName();
    private FolderObserver observer = null;

    @SuppressWarnings("SameParameterValue")
    public FolderWatcher(Context context) {
        this.context = context;
    }

    public void refresh() {
        folders = new ArrayList<>();
        Cursor mCursor = MusicDatabase.getInstance(context).getFoldersCursor();

        if (mCursor != null) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                folders.add(mCursor.getString(mCursor.getColumnIndex("folder")));
            }

            mCursor.close();
        }

        if (this.observer != null) {
            this.observer.stopWatching();
        }

        // create, delete and move events
        this.observer = new FolderObserver(null, 960);

        if (folders != null && folders.size() > 0) {

            for (Object folder1 : folders) {
                String folder = (String) folder1;
                // Skipping empty entries avoids substring(-1) below; a trailing slash is then
                // trimmed, e.g. "/music/" becomes "/music".
                if (folder.length() == 0)
                    continue;

                if (folder.substring(folder.length() - 1).equals("/")) {
                    folder = folder.substring(0, folder.length() - 1);
                }

                this.observer.addWatchPath(folder);
            }

            this.observer.startWatching();
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private class FolderObserver extends RecursiveFileObserver {
        public FolderObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            super.onEvent(event, path);
            int state = event & 0x100;
            // 960, the mask given in refresh, equals 0x40+0x80+0x100+0x200, the four bits tested
            // here; any one of them starts the clean-up.
            if (state > 0 || (event & 0x80) > 0 || (event & 0x200) > 0 || (event & 0x40) > 0) {
                // drop library folders that were deleted or emptied
                Iterator iterator = MusicDatabase.getInstance(FolderWatcher.this.context).getFolderList().iterator();
                while (iterator.hasNext()) {
                    String folder = (String) iterator.next();
                    File f = new File(folder);
                    String[] entries = f.list();
                    // A missing folder or one with no entries is removed; if the path is not a
                    // readable directory, list() returns null and the entry is kept.
                    if (!f.exists() || (entries != null && entries.length == 0)) {
                        MusicDatabase.getInstance(FolderWatcher.this.context).deleteFolder(folder);

                        // update state
                        if (ActivityMain.mainHandler != null) {
                            Message m = new Message();
                            m.obj = new int[]{11};
                            ActivityMain.mainHandler.sendMessage(m);
                        }

                    }
                }

                // Only a path whose event has bit 0x100 or 0x80 and that is a directory goes to
                // the else branch and is watched; e.g. an event of exactly 0x200 always takes the
                // extension check.
                if (!(state > 0 || (event & 0x80) > 0) || !(new File(path)).isDirectory()) {
                    String[] extensions = ActivityMain.audioExtensions;

                    for (String ext : extensions) {
                        // Only the path is lower-cased, so an extension with upper-case letters
                        // never matches; each matching extension sends its own broadcast.
                        if (path.toLowerCase().endsWith(ext)) {
                            Intent mIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));

                            // If the platform refuses the broadcast with a SecurityException, the
                            // trace is printed and the remaining extensions are still checked.
                            try {
                                FolderWatcher.this.context.sendBroadcast(mIntent);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // Watching the new directory lets files later created inside it raise events
                    // too.
                    FolderWatcher.this.observer.addWatchPath(path);
                }
            }
        }
    }
}
