/*
 * Opens category catId as a new turn placed after the last existing one, then shows it.
 * doInBackground updates the database and reloads the turns off the UI thread, leaving catId in
 * ActivityMain.pendingPosition. onPostExecute uses that value to show the turn and tab, then posts
 * EnableButtonRunnable.
 */
package com.quarovex.audiolibscreen;

import android.os.AsyncTask;
import android.os.Handler;

import com.quarovex.app.ActivityMain;
import com.quarovex.turn.FragmentTurn;

class TabLoadTask extends AsyncTask<Void, Void, Void> {
    final int catId;
    final AudioLibFragment fragment;

    TabLoadTask(AudioLibFragment fragment, int catId) {
        this.fragment = fragment;
        this.catId = catId;
    }

    protected Void doInBackground(Void[] voids) {
        fragment.libraryDatabase.setTurnOpen(catId, 1);
        int i = ((FragmentTurn.PlInfo) FragmentTurn.plInfos.get(-1 +
                FragmentTurn.plInfos.size())).getTurnId();
        // The new turn's order is one past the last turn's. For example, an order of 4 gives catId
        // the order 5.
        int j = fragment.libraryDatabase.getTurnOrder(i);
        fragment.libraryDatabase.updateTurnOrder(catId, j + 1);
        FragmentTurn.loadTurns(FragmentTurn.context);
        ActivityMain.pendingPosition = catId;
        return null;
    }

    protected void onPostExecute(Void result) {
        FragmentTurn.showTurn(FragmentTurn.indexOfTurn(ActivityMain.pendingPosition), FragmentTurn.context);
        FragmentTurn.showTab(FragmentTurn.indexOfTurn(ActivityMain.pendingPosition));
        new Handler().post(new EnableButtonRunnable(this));
    }
}
