/*
 * Runnable that asks the owner's content view to lay out again, and does nothing while contentView
 * is null.
 */
package com.as.quarovex.standout.window;

class LayoutRequester implements Runnable {
    final WindowController owner;

    LayoutRequester(WindowController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.contentView != null) {
            this.owner.contentView.requestLayout();
        }
    }
}
