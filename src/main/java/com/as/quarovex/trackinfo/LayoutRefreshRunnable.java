/*
 * Switches the cover area into search mode. It shows the search string and its apply controls, and
 * hides the cover-apply panel, the add buttons, the single cover and its info. It sizes
 * coverListHolder from coverGridContainer's width and, by orientation, either the block height or
 * the cover view's width. It reads measured sizes, which are 0 if it runs before layout.
 */
package com.as.quarovex.trackinfo;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ResHelper;

class LayoutRefreshRunnable implements Runnable {
    final InfoTrackFragment owner;
    LayoutRefreshRunnable(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        InfoTrackFragment.searchStringContainer.setVisibility(View.VISIBLE);
        InfoTrackFragment.searchCoverApplyContainer.setVisibility(View.GONE);
        InfoTrackFragment.searchStringApplyContainer.setVisibility(View.VISIBLE);
        InfoTrackFragment.coverAddButtons.setVisibility(View.GONE);
        // coverBlockContainer is null-checked here and in the orientation test; the other static
        // views are used without checks.
        if (InfoTrackFragment.coverBlockContainer != null) {
            InfoTrackFragment.coverBlockContainer.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams coverContainerLayoutParams = InfoTrackFragment.coverListHolder.getLayoutParams();
        coverContainerLayoutParams.width = InfoTrackFragment.coverGridContainer.getWidth();

        // In landscape with a block container, the list height is the block height minus the
        // search-string height. For example, a 600 px block minus a 48 px strip gives 552, and the
        // grid container gets the same fixed height.
        if (InfoTrackFragment.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && InfoTrackFragment.coverBlockContainer != null) {
            coverContainerLayoutParams.height = (int) (
                    InfoTrackFragment.coverBlockContainer.getHeight() -
                            InfoTrackFragment.activity.getResources().getDimension(
                                    ResHelper.getDimenId("info_track_search_string_height")));

            ViewGroup.LayoutParams lp = InfoTrackFragment.coverGridContainer.getLayoutParams();
            lp.height = coverContainerLayoutParams.height;
            InfoTrackFragment.coverGridContainer.setLayoutParams(lp);
        } else {
            // Otherwise, the list is as tall as the cover view is wide plus the cover info strip,
            // for example 320 + 40 = 360. The float sum is truncated by the cast, and the grid
            // wraps its content.
            coverContainerLayoutParams.height = (int) (
                    InfoTrackFragment.coverView.getWidth() +
                            InfoTrackFragment.activity.getResources().getDimension(ResHelper.getDimenId("info_track_cover_info_height")));

            ViewGroup.LayoutParams lp = InfoTrackFragment.coverGridContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            InfoTrackFragment.coverGridContainer.setLayoutParams(lp);
        }

        // Applied after the branch, so the width and the chosen height are set together.
        InfoTrackFragment.coverListHolder.setLayoutParams(coverContainerLayoutParams);
        InfoTrackFragment.coverHolder.setVisibility(View.GONE);
        InfoTrackFragment.imageInfoContainer.setVisibility(View.GONE);
        InfoTrackFragment.coverView.setVisibility(View.GONE);
    }
}
