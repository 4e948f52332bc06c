/*
 * Tab listener that ignores TAB_FIRST. For any other tab it parses the tab id as the current
 * playlist index, adjusts the bottom spacer for that page and clears infoSizeText.
 */
package com.quarovex.turn;

import android.widget.TabHost;

import com.quarovex.app.ActivityMain;

final class TabChangeListener implements TabHost.OnTabChangeListener {

    @Override
    public void onTabChanged(String turnId) {
        if (turnId.equals("TAB_FIRST"))
            return;

        String _sourceId = FragmentTurn.TAG;

        String strDebug = "turnId =" + turnId;

        // Ids other than TAB_FIRST must be integer strings, or parseInt throws
        // NumberFormatException.
        int _turnId = Integer.parseInt(turnId);

        ActivityMain.currentPlaylistIndex = _turnId;

        FragmentTurn.setBottomSpacer(FragmentTurn.indexOfTurn(_turnId));

        FragmentTurn.infoSizeText = false;

    }
}
