/*
 * onCreateView posts this so it runs after the first layout. It turns the hint text sideways about
 * its bottom-right corner, then draws the help icons.
 */
package com.quarovex.command;

import com.quarovex.app.FontTextView;

class RotateViewRunnable implements Runnable {
    final HelpFragment fragment;
    final FontTextView helpView;

    RotateViewRunnable(HelpFragment fragment, FontTextView fontTextView) {
        this.fragment = fragment;
        this.helpView = fontTextView;
    }

    @Override
    public void run() {
        // The bottom-right pivot needs the measured size, which is zero before layout.
        helpView.setPivotY((float) helpView.getHeight());
        helpView.setPivotX((float) helpView.getWidth());
        helpView.setRotation(270.0f);
        HelpFragment.showMarkers();
    }
}
