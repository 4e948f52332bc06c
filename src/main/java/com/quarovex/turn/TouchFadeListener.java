/*
 * Touch listener that fades the shared pressed-glow view in on press and out on release or cancel,
 * then hides it with HideOverlayRunnable after the fade-out's duration hint. It always returns
 * false, so the touched view's own touch handling still runs.
 */
package com.quarovex.turn;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quarovex.app.ResHelper;

class TouchFadeListener implements View.OnTouchListener {
    final NowPlayingFragment outer;

    TouchFadeListener(NowPlayingFragment outer) {
        this.outer = outer;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Animation anim;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                anim = AnimationUtils.loadAnimation(NowPlayingFragment.activity, ResHelper.getAnimId("fast_fade_in"));

                NowPlayingFragment.pressedGlow.setVisibility(View.VISIBLE);
                NowPlayingFragment.pressedGlow.startAnimation(anim);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                anim = AnimationUtils.loadAnimation(NowPlayingFragment.activity, ResHelper.getAnimId("fast_fade_out"));

                NowPlayingFragment.pressedGlow.startAnimation(anim);

                Handler h = new Handler();
                // Waiting for the fade-out's duration hint makes the view invisible as the
                // animation ends, instead of snapping away mid-fade.
                h.postDelayed(new HideOverlayRunnable(this), anim.computeDurationHint());
                break;
        }

        return false;
    }
}
