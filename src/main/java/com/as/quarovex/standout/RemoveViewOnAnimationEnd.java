package com.as.quarovex.standout;

import android.view.animation.Animation;

import com.as.quarovex.standout.b.b;

class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
    final StandOutWindow window;
    final b view;

    RemoveViewOnAnimationEnd(StandOutWindow window, b view) {
        this.window = window;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        window.y.removeView(view);
        view.c = 0;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
