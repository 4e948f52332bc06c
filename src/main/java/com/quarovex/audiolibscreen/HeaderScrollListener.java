/*
 * Shows the floating top-folder button once the list scrolls past its second item, and hides it
 * again near the top, using slide animations. Hiding takes two steps. First topButtonHiding is set
 * and the slide-out animation is attached. Then HideHeaderRunnable sets the button GONE after the
 * animation's duration hint and clears the flag.
 */
package com.quarovex.audiolibscreen;

import android.view.View;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.quarovex.app.ResHelper;

class HeaderScrollListener implements AbsListView.OnScrollListener {
    final AudioLibFragment fragment;

    HeaderScrollListener(AudioLibFragment fragment) {
        this.fragment = fragment;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list with no children changes nothing.
        if (view.getChildCount() > 0) {
            if (firstVisibleItem > 1) {
                if (AudioLibFragment.topFolderButton.getVisibility() != View.VISIBLE) {
                    Animation showAnimation = AnimationUtils.loadAnimation(AudioLibFragment.activity, ResHelper.getAnimId("slide_in_from_top_slow"));
                    AudioLibFragment.topFolderButton.setAnimation(showAnimation);
                    AudioLibFragment.topFolderButton.setVisibility(View.VISIBLE);
                }
            }
            // topButtonHiding stops repeated onScroll calls from scheduling more hides while one
            // is pending.
            if ((firstVisibleItem <= 1) && (AudioLibFragment.topFolderButton.getVisibility() == View.VISIBLE) && (!fragment.topButtonHiding)) {
                fragment.topButtonHiding = true;
                Animation hideAnimation = AnimationUtils.loadAnimation(AudioLibFragment.activity, ResHelper.getAnimId
                        ("slide_out_to_top_slow"));
                AudioLibFragment.topFolderButton.setAnimation(hideAnimation);
                new Handler().postDelayed(new HideHeaderRunnable(this), hideAnimation.computeDurationHint());
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
