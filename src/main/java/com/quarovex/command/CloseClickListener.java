/*
 * Forwards taps on the help screen's close button to the owning fragment, which then ends help
 * mode.
 */
package com.quarovex.command;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final HelpFragment fragment;

    CloseClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissHelp();
    }
}
