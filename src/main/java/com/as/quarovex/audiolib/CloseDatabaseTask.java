/*
 * Closes the helper's shared connection when run on its executor, then clears the inUse flag.
 */
package com.as.quarovex.audiolib;

class CloseDatabaseTask implements Runnable {

    final MediaDatabaseHelper owner;

    CloseDatabaseTask(MediaDatabaseHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.db!=null)
            owner.db.close();
        owner.inUse = false;
    }
}
