/*
 * Posted by CPager's initView so that preferences load after construction.
 */
package com.as.quarovex.swap;

class PagerInitRunnable implements Runnable {
    final CPager pager;

    PagerInitRunnable(CPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.loadPreferences();
    }
}
