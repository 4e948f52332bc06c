/*
 * Watches the slide-in and slide-out of the help screen's close caption. When the whole set
 * finishes, it hides the caption so it stops taking layout space.
 */
package com.quarovex.command;

import android.view.animation.Animation;

import com.quarovex.app.FontTextView;

class HelpAnimationListener implements Animation.AnimationListener {
    final HelpFragment fragment;
    final FontTextView helpView;

    HelpAnimationListener(HelpFragment fragment, FontTextView fontTextView) {
        this.fragment = fragment;
        this.helpView = fontTextView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The hide goes to the UI thread through HideViewRunnable, which reads helpView back from
        // this listener.
        HelpFragment.activity.runOnUiThread(new HideViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
