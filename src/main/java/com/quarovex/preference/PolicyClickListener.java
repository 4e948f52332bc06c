/*
 * On click, opens the site address from the string resource with ACTION_VIEW.
 */
package com.quarovex.preference;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quarovex.app.ResHelper;

/**
 * Opens the site address shown on the about screen in a browser.
 */
class PolicyClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    PolicyClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String site = fragment.getString(ResHelper.getStringId("about_site_adress"));
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site.contains("://") ? site : "http://" + site)));
    }
}
