/*
 * Switches each existing sidebar button to the play icon. A button is skipped only when
 * playerState is 1 and playback is not running.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.Item;

import java.util.ArrayList;

final class PlayButtonsRunnable implements Runnable {

    final int turnId;
    final int trackIndex;

    PlayButtonsRunnable(int listTurnId, int listIndex) {

        turnId = listTurnId;
        trackIndex = listIndex;
    }

    public void run() {

        ArrayList<Item> queueItems= ActivityMain.playlists.get(turnId);
        // turnId must resolve to a list and trackIndex must be within it, or this lookup throws
        // before any icon changes.
        Item item = queueItems.get(trackIndex);

        // change buttons to play
        if (ActivityMain.sidebarButtonPrimary != null) {

            if (ActivityMain.playerState != 1 || ActivityMain.isPlaybackRunning()) {

                ActivityMain.sidebarButtonPrimary.setIcon("sidebar_btn_play");
            }
        }

        if (ActivityMain.sidebarButtonSecondary != null) {

            if (ActivityMain.playerState != 1 || ActivityMain.isPlaybackRunning()) {

                ActivityMain.sidebarButtonSecondary.setIcon("sidebar_btn_play");
            }
        }
    }

}
