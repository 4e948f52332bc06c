package com.as.quarovex.widgets;

import com.quarovex.app.ResourceHelper;

public class MediumWidget extends BaseWidget {

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("widget_medium_layout");
    }

    /**
     * The name "widget_bg_texture_medium" also appears in WidgetConfigMedium.getBackgroundName, so
     * rename both together or the two classes disagree.
     */
    @Override
    protected int getBackgroundId() {
        return ResourceHelper.getDrawableId("widget_bg_texture_medium");
    }

    @Override
    protected int getDefaultTextColor() {
        return ResourceHelper.getColorValue("widget_med_second_text_color");
    }

}
