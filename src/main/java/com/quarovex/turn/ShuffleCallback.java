/*
 * When the shuffled tracks are ready, it reloads the turn and resets the playback position. Then,
 * 500 ms later on the main thread, it runs DelayedSelectRunnable to start the first track.
 */
package com.quarovex.turn;

import android.os.Handler;
import android.os.Looper;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.PlayTracksTask;

class ShuffleCallback implements PlayTracksTask.OnDoneListener {

    final ShuffleClickListener clickListener;

    ShuffleCallback(ShuffleClickListener parent) {

        clickListener = parent;
    }

    public void onFinished() {

        ((ActivityMain) clickListener.owner.getActivity()).reloadTurn();
        ActivityMain.playbackPosition = 0;
        // Binding to the main looper lets this callback be invoked from any thread.
        Handler delayHandler = new Handler(Looper.getMainLooper());
        Runnable delayedSelect1 = new DelayedSelectRunnable(this);
        delayHandler.postDelayed(delayedSelect1, 500);
    }

}
