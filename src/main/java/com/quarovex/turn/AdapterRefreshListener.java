/*
 * Resource-change listener that redraws the shared now-playing list by calling
 * notifyDataSetChanged on the static adapter. It does nothing until that adapter exists.
 */
package com.quarovex.turn;

import com.quarovex.app.ResHelper;

class AdapterRefreshListener implements ResHelper.ResourceChangeListener {
    final NowPlayingFragment outer;

    AdapterRefreshListener(NowPlayingFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onChanged() {
        if (NowPlayingFragment.listAdapter != null)
            NowPlayingFragment.listAdapter.notifyDataSetChanged();
    }
}
