/*
 * Holds one data broadcast that arrived before the window was ready, so its extras can be applied
 * through updateFromBundle when this runs.
 */
package com.as.quarovex.standout;

import android.content.Intent;
import android.os.Bundle;

class BundleUpdateRunnable implements Runnable {
    final ActionReceiver receiver;
    Bundle extras;
    final Intent intent;

    BundleUpdateRunnable(ActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
        // Extras are read once, when this is built.
        extras = intent.getExtras();
    }

    @Override
    public void run() {
        receiver.window.updateFromBundle(extras);
    }
}
