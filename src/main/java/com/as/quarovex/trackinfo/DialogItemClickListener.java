/*
 * Puts the tapped entry of the fragment's searchStrings into the search field (flag true), then
 * closes the anchored dialog with dismissInner. The position indexes searchStrings directly, so
 * the dialog's list must follow that array's order.
 */
package com.as.quarovex.trackinfo;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.dialogs.AnchoredDialog;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final InfoTrackFragment.SearchMenuClickListener owner;
    final AnchoredDialog dialog;
    DialogItemClickListener(final InfoTrackFragment.SearchMenuClickListener owner, final AnchoredDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.fragment.setSearchText(owner.fragment.searchStrings[position], true);
        dialog.dismissInner();
    }
}
