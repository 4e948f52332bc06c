/*
 * Switches each existing sidebar button to the pause icon. A button is skipped only when
 * playerState is 1 and playback is not running.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

final class PauseButtonsRunnable implements Runnable {

    @Override
    public void run() {

        // Either button may be absent, so each one is checked separately.
        if (ActivityMain.sidebarButtonPrimary != null) {

            if (ActivityMain.playerState != 1 || ActivityMain.isPlaybackRunning()) {

                ActivityMain.sidebarButtonPrimary.setIcon("sidebar_btn_pause");
            }
        }

        if (ActivityMain.sidebarButtonSecondary != null) {

            if (ActivityMain.playerState != 1 || ActivityMain.isPlaybackRunning()) {

                ActivityMain.sidebarButtonSecondary.setIcon("sidebar_btn_pause");
            }
        }
    }
}
