/*
 * Uses the same two-step launch as the other promo link: a store-scheme URI first, then an https
 * URI that any browser can open.
 */
package com.quarovex.preference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A promo banner link: opens the publisher's apps in the store, or on the web without a store app.
 */
class ToucherClickListener implements View.OnClickListener {
    final PromoPreference preference;

    ToucherClickListener(PromoPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // market scheme, which moves control to the catch.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
        } catch (ActivityNotFoundException e) {
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")));
        }
    }
}
