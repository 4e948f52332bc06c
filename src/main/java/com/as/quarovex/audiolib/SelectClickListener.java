/*
 * Toggles selection of one track row when its drag handle is clicked. It keeps four things in
 * step: the item's flag, the row's look, the adapter's selectedItems list and the select bar of
 * the current library screen. ActivityMain.libraryMode picks the screen: 1 goes to
 * AudioLibFragment, 0 to AudioLibHomeFragment, and any other value to AudioLibTracksFragment. The
 * bar appears on the first selection and hides when the last one is removed, and the selection
 * info is refreshed after every click.
 */
package com.as.quarovex.audiolib;

import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.as.quarovex.dragndrop.Item;
import com.quarovex.audiolibscreen.AudioLibFragment;
import com.quarovex.audiolibscreen.AudioLibHomeFragment;
import com.quarovex.audiolibscreen.AudioLibTracksFragment;

class SelectClickListener implements View.OnClickListener {
    final TrackListAdapter adapter;
    final Item item;
    final TrackListAdapter.ViewHolder holder;

    SelectClickListener(TrackListAdapter adapter, Item item, TrackListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Bit value 1 of the flags marks a selected item; TrackListAdapter reads the same bit when
        // drawing rows and when seeding its selection.
        if ((item.getFlags() & 1) > 0) {
            item.setFlags(item.getFlags() & ~1);

            holder.iconView.setImageDrawable(null);
            holder.backgroundLayout.setBackgroundResource(android.R.color.transparent);
            adapter.selectedItems.remove(item);

            // Other items are still selected, so only the info needs refreshing.
            if (adapter.selectedItems.size() != 0) {
                if (ActivityMain.libraryMode == 1) {
                    AudioLibFragment.updateSelectionInfo();
                } else if (ActivityMain.libraryMode == 0) {
                    AudioLibHomeFragment.updateSelectionInfo();
                } else {
                    AudioLibTracksFragment.updateSelectionInfo();
                }
            } else if (ActivityMain.libraryMode == 1) {
                AudioLibFragment.hideSelectBar(adapter.context);
                AudioLibFragment.updateSelectionInfo();
            } else if (ActivityMain.libraryMode == 0) {
                AudioLibHomeFragment.hideSelectBar(adapter.context);
                AudioLibHomeFragment.updateSelectionInfo();
            } else {
                AudioLibTracksFragment.hideSelectBar(adapter.context);
                AudioLibTracksFragment.updateSelectionInfo();
            }
        } else {
            item.setFlags(item.getFlags() | 1);

            holder.iconView.setImageDrawable(ResHelper.getDrawable("list_item_select"));
            holder.backgroundLayout.setBackgroundDrawable(ResHelper.getDrawable("queue_item_selected"));

            // This is checked before the add below, so size 0 means this click makes the first
            // selection. The index comes from adapter.items, the list currently shown, and indexOf
            // gives -1 if the item is absent.
            if (adapter.selectedItems.size() == 0) {
                if (ActivityMain.libraryMode == 1) {
                    AudioLibFragment.showSelectBar(adapter.context, adapter.items.indexOf(item));
                } else if (ActivityMain.libraryMode == 0) {
                    AudioLibHomeFragment.showSelectBar(adapter.context, adapter.items.indexOf(item));
                } else {
                    AudioLibTracksFragment.showSelectBar(adapter.context, adapter.items.indexOf(item));
                }
            }

            // Guards against adding the same item twice.
            if (!adapter.selectedItems.contains(item)) {
                adapter.selectedItems.add(item);
            }

            if (ActivityMain.libraryMode == 1) {
                AudioLibFragment.updateSelectionInfo();
            } else if (ActivityMain.libraryMode == 0) {
                AudioLibHomeFragment.updateSelectionInfo();
            } else {
                AudioLibTracksFragment.updateSelectionInfo();
            }
        }
    }
}
