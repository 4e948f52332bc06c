/*
 * Runnable that performs the tab switch recorded in its PendingTabSwitch, using that object's
 * index, activity and animate flag.
 */
package com.quarovex.turn;

class DelayedTabSelect implements Runnable {
    final PendingTabSwitch owner;

    DelayedTabSelect(PendingTabSwitch owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        FragmentTurn.switchTab(owner.index, owner.fm, owner.animate);
    }
}
