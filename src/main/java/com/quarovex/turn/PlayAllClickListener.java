/*
 * Click listener that opens the page for the now-playing fragment's current source type and source
 * id through selectPage.
 */
package com.quarovex.turn;

import android.view.View;

class PlayAllClickListener implements View.OnClickListener {
    final NowPlayingFragment.SourceHeaderTask outer;

    PlayAllClickListener(NowPlayingFragment.SourceHeaderTask outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(View view) {
        NowPlayingFragment.selectPage(NowPlayingFragment.sourceType, NowPlayingFragment.sourceId);
    }
}
