/*
 * After a folder sort reports back, refreshes the folder adapter, marks the fragment's views as
 * shown, clears list animations and fades the list in.
 */
package com.quarovex.audiolibscreen;

import com.quarovex.app.SortController;

class SortCompleteCallback implements SortController.SortListener {

	final AudioLibFragment.LoadFolderTask owner;

	SortCompleteCallback(AudioLibFragment.LoadFolderTask owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(int event) {
		AudioLibFragment.folderAdapter.notifyDataSetChanged();
		owner.fragment.viewsShown = true;
		owner.fragment.clearListAnimations();
		owner.fragment.fadeInListView();
	}

}
