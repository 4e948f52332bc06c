/*
 * Delegates the click to the static TopButtonsPreference.showKnownAppDialog, so neither the
 * clicked view nor its state plays any part.
 */
package com.quarovex.preference;

import android.view.View;

/**
 * The "full version" button: opens the shop, like the buy button.
 */
class ProButtonClickListener implements View.OnClickListener {
    final TopButtonsPreference preference;

    ProButtonClickListener(TopButtonsPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        TopButtonsPreference.showKnownAppDialog();
    }
}
