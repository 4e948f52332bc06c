/*
 * Completes the shrink animation started by hideHelp, taking the help panel out of layout once it
 * reaches zero scale.
 */
package com.as.quarovex.dialogs.skin;

import android.animation.Animator;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {

    final SkinSelectorDialog dialog;

    HideAnimatorListener(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.helpView.setVisibility(View.GONE);
        // Cleared because the view's animator keeps its listener, and the later grow animations
        // would otherwise hide the panel when they end.
        dialog.helpView.animate().setListener(null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
