/*
 * Receives data broadcasts for the floating player window. It passes their extras to
 * updateFromBundle, or, before the window is ready, parks them in the window's pendingUpdate.
 */
package com.as.quarovex.standout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarovex.app.Constants;

class ActionReceiver extends BroadcastReceiver {
    final PlayerOverlayWindow window;

    ActionReceiver(PlayerOverlayWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(Constants.getDataToUiAction())) {
            // Only the latest early broadcast is kept, because each one replaces the previous
            // pendingUpdate.
            if (PlayerOverlayWindow.ready) {
                window.updateFromBundle(intent.getExtras());
            } else
                window.pendingUpdate = new BundleUpdateRunnable(this, intent);
        }
    }
}
