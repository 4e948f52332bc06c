/*
 * On click, starts a mail intent for the contact address, which is found by resource name through
 * ResHelper.
 */
package com.quarovex.preference;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quarovex.app.ResHelper;

/**
 * Starts a mail to the contact address shown on the about screen.
 */
class MailClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    MailClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String mail = fragment.getString(ResHelper.getStringId("about_contact_adress"));
        // The chooser lets the user pick a mail app and uses the address itself as the chooser
        // title.
        fragment.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)), mail));
    }
}
