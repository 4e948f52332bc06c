/*
 * When resources change, reapplies the page_indicator color as the selected color of
 * ActivityMain's page indicator.
 */
package com.quarovex.app;

class PageIndicatorColorListener implements ResHelper.ResourceChangeListener
{
    final ActivityMain activity;

    PageIndicatorColorListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChanged()
    {
        ActivityMain.pageIndicator.setSelectedColor(ResHelper.getColor("page_indicator"));
    }
}
