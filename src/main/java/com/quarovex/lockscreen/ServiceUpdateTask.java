/*
 * Asks the bound service to start its visualizer, then refreshes the lock screen's visualizer. A
 * remote failure is only printed, so the refresh still runs.
 */
package com.quarovex.lockscreen;

import android.os.RemoteException;

class ServiceUpdateTask
implements Runnable {
    final LockScreen lockScreen;

    ServiceUpdateTask(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void run() {
        try {
            LockScreen.iService.startVisualizer();
        }
        catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        }
        this.lockScreen.visualizer.refresh();
    }
}
