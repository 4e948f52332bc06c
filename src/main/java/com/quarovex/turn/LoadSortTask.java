/*
 * Background task that saves the queue for the turn's activity. Then, on the UI thread, it starts
 * a WaitForReadyPoster, which reloads the current tab once the service is bound.
 */
package com.quarovex.turn;

import android.os.AsyncTask;
import android.os.Handler;

class LoadSortTask extends AsyncTask<Void, Void, Void> {
    final TurnMessageCallback owner;

    LoadSortTask(TurnMessageCallback owner) {
        this.owner = owner;
    }
    @Override
    protected Void doInBackground(final Void... args) {

        FragmentTurn.saveQueue(owner.turn.getActivity());

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The Handler is created in onPostExecute, so it binds to the UI thread's looper.
        final Handler handler = new Handler();
        handler.post(new WaitForReadyPoster(this, handler));
    }
}
