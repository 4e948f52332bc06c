/*
 * Gives BaseWidget the medium layout, background and default text color, each an int that
 * ResHelper returns for a name string.
 */
package com.as.quarovex.widgets;

import com.quarovex.app.ResHelper;

public class MediumWidget extends BaseWidget {

    @Override
    protected int getLayoutId() {
        return ResHelper.getLayoutId("widget_medium_layout");
    }

    @Override
    protected int getBackgroundId() {
        return ResHelper.getDrawableId("widget_bg_texture_medium");
    }

    @Override
    protected int getDefaultTextColor() {
        // Uses the same color name as WidgetConfigMedium.getTextColor.
        return ResHelper.getColor("widget_med_second_text_color");
    }

}
