/*
 * Finishes closing a window after its animation: it removes the view from the window manager,
 * marks it gone and drops its id from the shared windowRegistry under the window's class.
 */
package com.as.quarovex.standout;

import android.view.animation.Animation;

import com.as.quarovex.standout.window.WindowController;

class RemoveWindowOnAnimationEnd implements Animation.AnimationListener {
    final StandOutWindow window;
    final WindowController view;
    final int windowId;

    RemoveWindowOnAnimationEnd(StandOutWindow window, WindowController view, int windowId) {
        this.window = window;
        this.view = view;
        this.windowId = windowId;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        window.windowManager.removeView(view);
        view.visibility = WindowController.VISIBILITY_GONE;
        // Removing the last id of a class also drops that class's entry, as WindowRegistry.remove
        // does.
        StandOutWindow.windowRegistry.remove(windowId, window.getClass());
        window.getExistingIds().size();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
