/*
 * Connects LockScreen to the player service. On connect, it stores the service proxy in the static
 * LockScreen.iService, marks the screen bound and starts the screen's player setup. On disconnect,
 * it clears both the proxy and the flag.
 */
package com.quarovex.lockscreen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarovex.player.UpdateService;

class LockScreenConnection
implements ServiceConnection {
    final LockScreen lockScreen;

    LockScreenConnection(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        LockScreen.iService = UpdateService.Stub.asInterface(binder);
        this.lockScreen.bound = true;
        // This runs only after iService has been set, so initPlayer can already call through it.
        this.lockScreen.initPlayer();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LockScreen.iService = null;
        this.lockScreen.bound = false;
    }
}
