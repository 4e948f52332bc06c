/*
 * Shared click handler for every marker icon. The icon's view id is the help id to open.
 */
package com.quarovex.command;

import android.view.View;

final class MarkerClickListener implements View.OnClickListener {
    MarkerClickListener() {
    }

    @Override
    public void onClick(View v) {
        HelpFragment.showHelp(v.getId());
    }
}
