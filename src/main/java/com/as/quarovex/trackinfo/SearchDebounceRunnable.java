/*
 * Debounces the cover search. When it runs, it searches only if the hideTime deadline has passed,
 * reading the text from searchEdit. Otherwise it reposts itself on hideHandler for the remaining
 * time.
 */
package com.as.quarovex.trackinfo;

class SearchDebounceRunnable implements Runnable {
    final InfoTrackFragment owner;
    SearchDebounceRunnable(final InfoTrackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.hideTime <= System.currentTimeMillis()) {
            owner.searchString = owner.searchEdit.getText().toString();

            // Text of three characters or fewer skips the search but still ends the debounce. For
            // example, "abc" does nothing, while "abcd" shows loading on pager page 1, cancels any
            // running search and starts a new one.
            if (owner.searchString.length() > 3) {
                ((TrackCoverFragment) InfoTrackFragment.pagerItems.get(1).fragment).showLoading();
                ImageSearcher controller = ImageSearcher.getInstance(InfoTrackFragment.activity);
                controller.cancelSearch();
                controller = ImageSearcher.getInstance(owner.getActivity());
                controller.startSearch(owner.searchString);
            }

            // A null hideHandler marks the debounce as finished.
            owner.hideHandler = null;
        } else {
            // Deadline not reached yet: run again once the remaining time has passed
            owner.hideHandler.postDelayed(this, owner.hideTime - System.currentTimeMillis());
        }
    }
}
