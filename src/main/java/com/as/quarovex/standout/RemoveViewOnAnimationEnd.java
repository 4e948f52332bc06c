/*
 * Removes a window's view from the window manager once the animation it listens to ends and marks
 * the view gone. The window stays in the registry, unlike with RemoveWindowOnAnimationEnd.
 */
package com.as.quarovex.standout;

import android.view.animation.Animation;

import com.as.quarovex.standout.window.WindowController;

class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
    final StandOutWindow window;
    final WindowController view;

    RemoveViewOnAnimationEnd(StandOutWindow window, WindowController view) {
        this.window = window;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        window.windowManager.removeView(view);
        view.visibility = WindowController.VISIBILITY_GONE;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
