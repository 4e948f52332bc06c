/*
 * Runnable that smoothly scrolls the tab strip container so the tab at the given position is
 * centred. The target x is the tab's x plus half its width minus half the container's width; for
 * example, tab x 300, width 100 and container 400 give 300 + 50 - 200 = 150.
 */
package com.quarovex.turn;

final class TabScrollRunnable implements Runnable {
    final int tabPosition;

    TabScrollRunnable(int position) {
        tabPosition = position;
    }
    @Override
    public void run() {
        if (FragmentTurn.touchListener != null && FragmentTurn.tabHost != null && FragmentTurn.tabHost.getTabWidget() != null && FragmentTurn.tabHost.getTabWidget().getChildAt(tabPosition) != null) {
            int x = (int) (FragmentTurn.tabHost.getTabWidget().getChildAt(tabPosition).getX() + FragmentTurn.tabHost.getTabWidget().getChildAt(tabPosition).getWidth() / 2 - FragmentTurn.touchListener.getWidth() / 2);

            FragmentTurn.touchListener.smoothScrollTo(x, 0);
        }
    }
}
