/*
 * Snapshots a states map when it is queued and writes it later through writeStates on the helper's
 * executor thread.
 */
package com.as.quarovex.audiolib;

import java.util.HashMap;

class SaveStatesTask implements Runnable {

    final MediaDatabaseHelper owner;
    final HashMap sourceMap;
    HashMap pendingMap;

    SaveStatesTask(MediaDatabaseHelper owner, HashMap map) {
        this.owner = owner;
        this.sourceMap = map;
        pendingMap = new HashMap(sourceMap);
    }
    @Override
    public void run() {
        owner.writeStates(pendingMap);
    }

}
