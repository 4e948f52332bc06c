/*
 * Recomputes the info texts off the main thread. Then, on the main thread, it passes the track
 * count, total size and total time to FragmentTurn.setQueueInfo.
 */
package com.quarovex.turn;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask<Void, Void, Void> {

    protected Void doInBackground(Void... params) {

        NowPlayingFragment.updateInfoTexts();

        return null;
    }

    protected void onPostExecute(Void result) {

        FragmentTurn.setQueueInfo(NowPlayingFragment.tracksCountText, NowPlayingFragment.totalSizeText, NowPlayingFragment.totalTimeText);
    }
}
