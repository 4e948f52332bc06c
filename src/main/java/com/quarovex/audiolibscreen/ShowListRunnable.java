/*
 * Runs on a later handler turn after sorting completes. It removes the list's layout animation,
 * makes the list visible, marks the views as shown and clears list animations.
 */
package com.quarovex.audiolibscreen;

import android.view.View;

import com.quarovex.overscroll.EdgeEffectListView;

class ShowListRunnable implements Runnable {

	final SortDoneCallback owner;

	ShowListRunnable(SortDoneCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((EdgeEffectListView) AudioLibFragment.listView.getRefreshableView()).setLayoutAnimation(null);
		((EdgeEffectListView) AudioLibFragment.listView.getRefreshableView()).setVisibility(View.VISIBLE);

		// viewsShown is set before clearListAnimations runs, which it may depend on.
		owner.owner.viewsShown = true;
		owner.owner.clearListAnimations();
	}
}
