/*
 * Opens the publisher's app listing when the list footer is tapped, trying a market-app URI first
 * and then a web URL.
 */
package com.as.quarovex.dialogs.skin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class GetMoreClickListener implements View.OnClickListener {

    final SkinSelectorDialog dialog;

    GetMoreClickListener(SkinSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Fall back to the web store page when no market app is installed
        try {
            dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher")));

        } catch (ActivityNotFoundException e) {
            // Only the first startActivity is guarded; this web fallback runs outside the try, so
            // its own failure is not caught here.
            dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SamplePublisher")));
        }
    }
}
