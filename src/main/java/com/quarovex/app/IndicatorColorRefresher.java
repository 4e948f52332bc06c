/*
 * On each resource change, reads one color for the stored style name through ResHelper.getColor
 * and passes it as the only selected-indicator color of the sliding tab layout.
 */
package com.quarovex.app;

import com.as.quarovex.visualizator.SlidingTabLayout;

final class IndicatorColorRefresher implements ResHelper.ResourceChangeListener {

    final SlidingTabLayout sourceLayout;
    final String sourceStyle;
    String styleName;
    SlidingTabLayout layout;

    IndicatorColorRefresher(SlidingTabLayout tabLayout, String styleName)
    {
        this.sourceLayout = tabLayout;
        this.sourceStyle = styleName;
        this.layout = sourceLayout;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        layout.setSelectedIndicatorColors(ResHelper.getColor(styleName));
    }
}
