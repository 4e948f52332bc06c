/*
 * Watches touches on the player's navigation buttons and acts only when a long press ends by lift
 * or cancel. It then finishes the seek: it clears the service's seek flag, refreshes the UI,
 * resets the seek step and stops seeking locally.
 */
package com.quarovex.player;

import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.quarovex.app.ActivityMain;

class NavButtonTouchListener implements View.OnTouchListener {
    final FragmentPlayer p;

    NavButtonTouchListener(FragmentPlayer player) {
        p = player;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking drops the pointer index bits so multi-touch up and cancel events still match.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // if long pressing one of the buttons, set that we are not seeking anymore
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && p.isLongPressing) {

            // Cleared first so that a second up or cancel event does not stop the seek twice.
            p.isLongPressing = false;
            try {
                // keeps the RemoteException catch valid
                if (false) {
                    throw (RemoteException) null;
                }
                ActivityMain.playerService.clearSeekFlag();
                ActivityMain.playerService.refreshUI();

            } catch (RemoteException e) {
                e.printStackTrace();
                // If the service call fails, the service error handler runs, and the local seek
                // state below is still reset.
                ActivityMain.handleServiceError();
            }

            // Zeroed before stopSeeking, so the next long press starts with a step of 0.
            p.seekStep = 0;

            // stop the seeking
            p.stopSeeking();

        }

        // Returns false so the view still handles the event as a normal click or long press.
        return false;
    }
}
