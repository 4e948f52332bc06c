/*
 * Chooses the cover area's state when track info refreshes, using InfoTrackFragment's static flags
 * and views. It either opens the cover selector and stops, or sets panel visibility and then shows
 * the current cover, starts a cover search, or searches covers at path.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class RefreshInfoRunnable implements Runnable {
    final String path;
    final InfoTrackFragment owner;
    RefreshInfoRunnable(final InfoTrackFragment owner, final String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        InfoTrackFragment.coverAddButtons.setVisibility(View.GONE);
        if (InfoTrackFragment.coverBlockContainer != null) {
            InfoTrackFragment.coverBlockContainer.setVisibility(View.VISIBLE);
        }

        // No usable cover and no stored path: let the user pick one unless the automatic search is on
        if ((InfoTrackFragment.editState & 0x80) != 0 && (InfoTrackFragment.coverSelector
                || InfoTrackFragment.coverBitmap == null
                || InfoTrackFragment.coverBitmap.getWidth() <= 0
                || InfoTrackFragment.coverBitmap.getHeight() <= 0)
                && (InfoTrackFragment.coverPath == null
                || InfoTrackFragment.coverPath.length() <= 0)) {
            // The selector branch needs bit 0x80 of editState. For example, editState 0x80, a null
            // bitmap, an empty path and autoGoogle false open the selector and return before any
            // other view changes.
            if (!InfoTrackFragment.autoGoogle) {
                owner.showCoverSelector();
                return;
            }
        }

        // Computed before the visibility changes below. It is true when the search-string panel is
        // shown and the cover-apply panel is not.
        final boolean searching = InfoTrackFragment.searchCoverApplyContainer.getVisibility() != View.VISIBLE
                && InfoTrackFragment.searchStringContainer.getVisibility() == View.VISIBLE;
        owner.postUpdates = false;

        // The apply panel is hidden in selector mode, with no usable bitmap, or once the cover is
        // accepted. Otherwise it is shown unless the user is searching manually. The manual search
        // button appears only in auto mode.
        if (InfoTrackFragment.coverSelector ||
                (InfoTrackFragment.coverBitmap == null
                        || InfoTrackFragment.coverBitmap.getWidth() <= 0
                        || InfoTrackFragment.coverBitmap.getHeight() <= 0) || InfoTrackFragment.coverAccepted) {
            InfoTrackFragment.searchCoverApplyContainer.setVisibility(View.GONE);
        } else if (!searching || InfoTrackFragment.autoGoogle) {
            InfoTrackFragment.searchCoverApplyContainer.setVisibility(View.VISIBLE);

            if (InfoTrackFragment.autoGoogle) {
                InfoTrackFragment.manualSearchButton.setVisibility(View.VISIBLE);
            } else {
                InfoTrackFragment.manualSearchButton.setVisibility(View.GONE);
            }

            InfoTrackFragment.searchStringApplyContainer.setVisibility(View.VISIBLE);
            InfoTrackFragment.searchCoverApplyContainer.setAlpha(1);
        }

        // Selector mode hides only the image info. Otherwise the list is hidden and the single
        // cover is shown with its info. The search-string panel is hidden unless a manual search
        // is under way.
        if (InfoTrackFragment.coverSelector) {
            InfoTrackFragment.imageInfoContainer.setVisibility(View.GONE);
        } else {
            InfoTrackFragment.coverListHolder.setVisibility(View.GONE);
            if (!searching || InfoTrackFragment.autoGoogle) {
                InfoTrackFragment.searchStringContainer.setVisibility(View.GONE);
            }

            InfoTrackFragment.coverHolder.setVisibility(View.VISIBLE);
            InfoTrackFragment.coverView.setVisibility(View.VISIBLE);
            InfoTrackFragment.imageInfoContainer.setVisibility(View.VISIBLE);
            InfoTrackFragment.coverListHolder.setVisibility(View.GONE);

            if (InfoTrackFragment.coverAccepted) {
                InfoTrackFragment.searchStringApplyContainer.setVisibility(View.GONE);
            }
        }

        // A usable bitmap is shown directly. With no bitmap and no stored path, a search starts
        // and the string apply panel is hidden. In all other cases, searchCovers uses the path
        // given to the constructor, not coverPath.
        if (InfoTrackFragment.coverBitmap != null
                && InfoTrackFragment.coverBitmap.getWidth() > 0
                && InfoTrackFragment.coverBitmap.getHeight() > 0) {
            owner.showCover();
        } else if (InfoTrackFragment.coverPath == null || InfoTrackFragment.coverPath.length() == 0) {
            owner.startCoverSearch();
            InfoTrackFragment.searchStringApplyContainer.setVisibility(View.GONE);
        } else {
            owner.searchCovers(path);
        }
    }
}
