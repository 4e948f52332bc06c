/*
 * Posted 3 s after a restored fragment's view is created, it clears the help icons and redraws
 * them.
 */
package com.quarovex.command;

class ShowHelpRunnable implements Runnable {
    final HelpFragment fragment;

    ShowHelpRunnable(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HelpFragment.refreshHelp();
    }
}
