package com.as.quarovex.standout;

import com.as.quarovex.standout.b.b;

/**
 * Holds the owning window for callbacks from b.
 */
class WindowCallback implements b.b_2 {
    final StandOutWindow window;

    WindowCallback(StandOutWindow window) {
        this.window = window;
    }
}
