package com.as.quarovex.standout;

import com.as.quarovex.standout.window.WindowController;

/**
 * Holds the owning window for callbacks from WindowController.
 */
class WindowCallback implements WindowController.Callback {
    final StandOutWindow window;

    WindowCallback(StandOutWindow window) {
        this.window = window;
    }
}
