/*
 * Gives WidgetConfigBase the medium background, as a raw name, and its text color.
 */
package com.as.quarovex.widgets;

import com.quarovex.app.ResHelper;

public class WidgetConfigMedium extends WidgetConfigBase {
    @Override
    String getBackgroundName() {
        // Same name that MediumWidget passes to ResHelper.getDrawableId.
        return "widget_bg_texture_medium";
    }

    @Override
    protected int getTextColor() {
        return ResHelper.getColor("widget_med_second_text_color");
    }
}
