/*
 * Forwards a click on the settings top bar to the host activity's onBackPressed, the same path the
 * system back key takes.
 */
package com.as.quarovex.visualizator;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VisualizerSettingsFragment fragment;

    BackClickListener(VisualizerSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
