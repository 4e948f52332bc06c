package com.as.quarovex.audiolib;

import android.view.View;

import com.quarovex.app.ResHelper;
import com.quarovex.audiolibscreen.AudioLibFragment;

/**
 * Toggles one list row's selection, keeping the track flag, the row look and the adapter's
 * selected list in step.
 */
class SelectionClickListener implements View.OnClickListener {

    final TrackFolderAdapter adapter;
    final AudioTrack track;
    final TrackFolderAdapter.TrackFolderViewHolder holder;

    SelectionClickListener(TrackFolderAdapter adapter, AudioTrack track, TrackFolderAdapter.TrackFolderViewHolder holder) {
        super();
        this.adapter = adapter;
        this.track = track;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // the parent folder entry can't be selected
        if ((track.getPath().equals("../")))
            return;

        // otherwise select or unselect it
        if (track.isSelected()) {
            track.setSelected(false);

            // change track item to default state
            holder.iconView.setImageDrawable(null);
            holder.backgroundLayout.setBackgroundResource(android.R.color.transparent);

            // remove track from selected items
            adapter.selectedItems.remove(track);

            // hide track selection bar
            if (adapter.selectedItems.size() == 0)
                AudioLibFragment.hideSelectBar(adapter.context);

            // Runs after the removal so the shown count already excludes this track.
            AudioLibFragment.updateSelectionInfo();

        } else {
            track.setSelected(true);

            // change track item to selected state
            holder.iconView.setImageDrawable(ResHelper.getDrawable("list_item_select"));
            holder.backgroundLayout.setBackgroundDrawable(ResHelper.getDrawable("queue_item_selected"));

            // show track selection bar
            if (adapter.selectedItems.size() == 0)
                AudioLibFragment.showSelectBar(adapter.context, adapter.items.indexOf(track));

            // Guards against adding the same track twice if its flag and the list drifted apart.
            if (!adapter.selectedItems.contains(track))
                adapter.selectedItems.add(track);

            AudioLibFragment.updateSelectionInfo();
        }
    }
}
