/*
 * Gives BaseWidget the small layout, background and default text color, each an int that ResHelper
 * returns for a name string.
 */
package com.as.quarovex.widgets;

import com.quarovex.app.ResHelper;

public class SmallWidget extends BaseWidget {

    @Override
    protected int getLayoutId() {
        return ResHelper.getLayoutId("widget_small_layout");
    }

    @Override
    protected int getBackgroundId() {
        return ResHelper.getDrawableId("widget_bg_texture_small");
    }

    @Override
    protected int getDefaultTextColor() {
        // Uses the same color name as WidgetConfigSmall.getTextColor.
        return ResHelper.getColor("widget_small_second_text_color");
    }

}
