/*
 * Gives WidgetConfigBase the small background, as a raw name, and its text color.
 */
package com.as.quarovex.widgets;

import com.quarovex.app.ResHelper;

public class WidgetConfigSmall extends WidgetConfigBase {

    @Override
    String getBackgroundName() {
        // Same name that SmallWidget passes to ResHelper.getDrawableId.
        return "widget_bg_texture_small";
    }

    @Override
    protected int getTextColor() {
        return ResHelper.getColor("widget_small_second_text_color");
    }
}
