/*
 * Runnable that passes its map to the library's saveState, setting the library's ready flag only
 * while saving. On any exception it clears the flag, prints the trace and hands itself to
 * sendPendingSnapshotSaveTask.
 */
package com.as.quarovex.audiolib;

import java.util.HashMap;

class SnapshotSaveTask implements Runnable {

    final MusicDatabase library;
    final HashMap map;

    HashMap snapshot;

    SnapshotSaveTask(MusicDatabase library, HashMap map) {
        super();
        this.library = library;
        this.map = map;
        snapshot = this.map;
    }

    public void run() {
        try {
            library.ready = true;
            library.saveState(snapshot);
            library.ready = false;
        } catch (Exception e1) {
            library.ready = false;
            e1.printStackTrace();
            library.sendPendingSnapshotSaveTask(this);
        }
    }
}
