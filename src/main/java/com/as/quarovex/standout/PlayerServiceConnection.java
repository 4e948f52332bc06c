/*
 * Connects the floating window to the player service. On connect it publishes the binder interface
 * in the static playerService, marks the window bound and builds the LSPlayer through
 * createPlayer; on disconnect it clears playerService and serviceBound.
 */
package com.as.quarovex.standout;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarovex.player.UpdateService;

class PlayerServiceConnection implements ServiceConnection {
    final PlayerOverlayWindow owner;

    PlayerServiceConnection(PlayerOverlayWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        PlayerOverlayWindow.playerService = UpdateService.Stub.asInterface(service);
        owner.serviceBound = true;
        owner.createPlayer();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // lsPlayer is not reset here.
        PlayerOverlayWindow.playerService = null;
        owner.serviceBound = false;
    }
}
